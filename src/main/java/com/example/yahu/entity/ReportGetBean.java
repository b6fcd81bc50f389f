package com.example.yahu.entity;

import java.util.List;

/**
 * The chart data of one report type: one series per test item and the time labels they share.
 */
public class ReportGetBean {
    private List<ReportShowBean> valueList;
    private List<String> timeList;

    public List<ReportShowBean> getValueList() {
        return valueList;
    }

    public List<String> getTimeList() {
        return timeList;
    }
}
