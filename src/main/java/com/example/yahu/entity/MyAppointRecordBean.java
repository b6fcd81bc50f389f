package com.example.yahu.entity;

/**
 * One of the patient's appointments. bookTimeStart and bookTimeEnd are epoch milliseconds; trueName
 * is the doctor (null for a department booking); treatmentState e.g. "已就诊".
 */
public class MyAppointRecordBean {
    private String id;
    private Long bookTimeStart;
    private Long bookTimeEnd;
    private String trueName;
    private String sectionName;
    private String treatmentState;

    public String getId() {
        return id;
    }

    public Long getBookTimeStart() {
        return bookTimeStart;
    }

    public Long getBookTimeEnd() {
        return bookTimeEnd;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getTreatmentState() {
        return treatmentState;
    }
}
