/*
 * Plain data holder with no behaviour of its own: each of the nine fields is read and written only
 * through its getter and setter, and the full constructor copies its arguments into the fields in
 * declaration order, so a bean can be built empty and filled later or built in one call.
 */
package com.example.yahu.entity;

/**
 * A doctor as the doctor lists show it, and a row of the local table of followed doctors
 * (DOCTOR_SHOW_DB_BEAN, one row per DOCTOR_ID). id is the row key, null until the row is inserted.
 */
public class DoctorShowDbBean {
    /**
     * Boxed Long rather than long so the key can stay null before insertion; a primitive would
     * start at 0 instead.
     */
    private Long id;
    private String doctorId;
    private String doctorIcon; // 头像路径
    private String doctorName;
    private String departId;
    private String doctorType; // 科室名称
    private String docServiceType; // 职称
    private String career; // 简介
    private String major; // 擅长

    /**
     * Leaves every field null, including id, so a bean made this way counts as not yet inserted.
     */
    public DoctorShowDbBean() {
    }

    /**
     * Arguments follow field order; passing null for id builds a bean for a row still to be
     * inserted, a number for one already stored.
     */
    public DoctorShowDbBean(Long id, String doctorId, String doctorIcon, String doctorName, String departId,
            String doctorType, String docServiceType, String career, String major) {
        this.id = id;
        this.doctorId = doctorId;
        this.doctorIcon = doctorIcon;
        this.doctorName = doctorName;
        this.departId = departId;
        this.doctorType = doctorType;
        this.docServiceType = docServiceType;
        this.career = career;
        this.major = major;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public void setDoctorIcon(String doctorIcon) {
        this.doctorIcon = doctorIcon;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getDocServiceType() {
        return docServiceType;
    }

    public void setDocServiceType(String docServiceType) {
        this.docServiceType = docServiceType;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }
}
