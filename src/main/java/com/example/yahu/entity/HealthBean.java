/*
 * Holds one health test record for a patient, with the items tested, timing, exception and
 * standard flags, a score and a creation time, plus the hospital, section and doctor it belongs
 * to. It is a mutable Serializable bean whose fields are all Strings, stored and returned
 * unchanged by its accessors, and toString prints every field single-quoted in declaration order.
 */
package com.example.yahu.entity;

import java.io.Serializable;

public class HealthBean implements Serializable{
    private String id;
    private String patientId;
    private String testItems;
    private String onTime;
    /**
     * isException and isStandard are Strings rather than booleans, so tests must compare text.
     * Calling equals on a constant with the getter's result as the argument stays null-safe, while
     * calling equals on the getter's result throws NullPointerException when the field is unset.
     */
    private String isException;
    private String exceptionItem;
    private String isStandard;
    private String hospitalId;
    private String sectionId;
    /**
     * healthId is a separate String from id. Nothing here relates the two, so a record's own id
     * and its healthId can differ.
     */
    private String healthId;
    private String doctorId;
    /**
     * The score is kept as text, so numeric use needs parsing: Double.parseDouble throws
     * NumberFormatException on an empty string and NullPointerException on null.
     */
    private String fraction;  //评分
    private String createTime;    //创建时间

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getTestItems() {
        return testItems;
    }

    public void setTestItems(String testItems) {
        this.testItems = testItems;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getIsException() {
        return isException;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public String getExceptionItem() {
        return exceptionItem;
    }

    public void setExceptionItem(String exceptionItem) {
        this.exceptionItem = exceptionItem;
    }

    public String getIsStandard() {
        return isStandard;
    }

    public void setIsStandard(String isStandard) {
        this.isStandard = isStandard;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    @Override
    public String toString() {
        return "HealthBean{" +
                "id='" + id + '\'' +
                ", patientId='" + patientId + '\'' +
                ", testItems='" + testItems + '\'' +
                ", onTime='" + onTime + '\'' +
                ", isException='" + isException + '\'' +
                ", exceptionItem='" + exceptionItem + '\'' +
                ", isStandard='" + isStandard + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", healthId='" + healthId + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", fraction='" + fraction + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
