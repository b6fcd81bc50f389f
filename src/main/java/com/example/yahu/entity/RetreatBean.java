/*
 * Read-only reply holder, one item of the getRetreatList reply; all eight fields are text with
 * getters only and no setters.
 */
package com.example.yahu.entity;

/**
 * A return-visit (复诊) reminder. endTime is epoch milliseconds as text; numberId the ID-card number.
 */
public class RetreatBean {
    /**
     * Held as text, so it must go through Long.parseLong before any date formatting; a null or
     * empty value throws there.
     */
    private String endTime;
    private String patientName;
    private String patientAge;
    private String cardId;
    private String patientSex;
    private String numberId;
    private String sectionId;
    private String sectionName;

    public String getEndTime() {
        return endTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getCardId() {
        return cardId;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
