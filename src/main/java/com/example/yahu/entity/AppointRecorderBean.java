/*
 * Plain data holder for an appointment. It has setters for the seven request fields and only
 * getters for the three reply fields, isBooking, code and bookTime. toString prints every field as
 * one line of name='value' pairs.
 */
package com.example.yahu.entity;

/**
 * An appointment: sent with the patient, hospital, doctor (null for a department booking), section,
 * start/end time and half-day ("m"/"a"); the server's reply adds isBooking ("Y"/"N"), the booking
 * code and the day ("yyyy-MM-dd").
 */
public class AppointRecorderBean {
    private String patientId;
    private String hospitalId;
    private String doctorId;
    private String sectionId;
    private String bookTimeStart;
    private String bookTimeEnd;
    private String mOrA;
    /**
     * isBooking, code and bookTime have no setters, so they hold values only when the object was
     * filled from a reply rather than built with the setters.
     */
    private String isBooking;
    private String code;
    private String bookTime;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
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

    /**
     * Left null for a department booking, in which case toString shows doctorId='null'.
     */
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getBookTimeStart() {
        return bookTimeStart;
    }

    public void setBookTimeStart(String bookTimeStart) {
        this.bookTimeStart = bookTimeStart;
    }

    public String getBookTimeEnd() {
        return bookTimeEnd;
    }

    public void setBookTimeEnd(String bookTimeEnd) {
        this.bookTimeEnd = bookTimeEnd;
    }

    public String getmOrA() {
        return mOrA;
    }

    public void setmOrA(String mOrA) {
        this.mOrA = mOrA;
    }

    public String getIsBooking() {
        return isBooking;
    }

    public String getCode() {
        return code;
    }

    public String getBookTime() {
        return bookTime;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null inside the quotes, for
        // example code='null' before a reply has set it.
        return "AppointRecorderBean{" +
                "patientId='" + patientId + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", bookTimeStart='" + bookTimeStart + '\'' +
                ", bookTimeEnd='" + bookTimeEnd + '\'' +
                ", mOrA='" + mOrA + '\'' +
                ", isBooking='" + isBooking + '\'' +
                ", code='" + code + '\'' +
                ", bookTime='" + bookTime + '\'' +
                '}';
    }
}
