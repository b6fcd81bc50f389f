package com.example.yahu.entity;

/**
 * A measurement task of the patient as the relative sees it. state is "未测量" or "已测量".
 */
public class RelMeasureBean {
    private String measureProject;
    private String adviceInfo;
    private String state;
    private String patientPhone;

    public String getMeasureProject() {
        return measureProject;
    }

    public String getAdviceInfo() {
        return adviceInfo;
    }

    public String getState() {
        return state;
    }

    public String getPatientPhone() {
        return patientPhone;
    }
}
