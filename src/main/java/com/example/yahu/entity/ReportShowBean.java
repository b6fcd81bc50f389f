package com.example.yahu.entity;

import java.util.List;

/**
 * One chart series: item name, values (-9999 marks no value), the standard range as text and the
 * time labels (copied in from ReportGetBean).
 */
public class ReportShowBean {
    private String name;
    private List<Float> valueList;
    private String standardUp;
    private String standardDown;
    private List<String> timeList;

    public String getName() {
        return name;
    }

    public List<Float> getValueList() {
        return valueList;
    }

    public String getStandardUp() {
        return standardUp;
    }

    public String getStandardDown() {
        return standardDown;
    }

    public List<String> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }

    @Override
    public String toString() {
        return "ReportShowBean{" +
                "name='" + name + '\'' +
                ", valueList=" + valueList +
                ", standardUp='" + standardUp + '\'' +
                ", standardDown='" + standardDown + '\'' +
                ", timeList=" + timeList +
                '}';
    }
}
