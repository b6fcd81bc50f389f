/*
 * Read-only reply holder: it has getters only, with no setters and no constructor of its own, so
 * its fields are filled only from the server reply; every value is text except createTime.
 */
package com.example.yahu.entity;

/**
 * The patient record returned by login and checkForRelative. patientAge holds the birth date
 * "yyyy-MM-dd"; hosptitalName is spelt as the server names it; createTime is epoch milliseconds.
 */
public class LoginResBean {
    private String id;
    private String patientName;
    private String patientAge;
    private String patientSex;
    private String patientPhone;
    private String patientAddress;
    private String hospitalId;
    private String hosptitalName;
    private String cardId;
    private String sectionId;
    private String numberId;
    private String allergicHistory;
    private String diseaseHistory;
    /**
     * Boxed Long, so it stays null when the reply leaves it out; unboxing it to a long in that
     * case throws NullPointerException.
     */
    private Long createTime;

    public String getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    /**
     * Returns the birth date text as stored, not an age; any age shown must be computed from it.
     */
    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getPatientAddress() {
        return patientAddress;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHosptitalName() {
        return hosptitalName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getAllergicHistory() {
        return allergicHistory;
    }

    public String getDiseaseHistory() {
        return diseaseHistory;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
