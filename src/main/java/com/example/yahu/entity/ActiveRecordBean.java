package com.example.yahu.entity;

/**
 * One activity the patient booked. varchararticipateTime is the chosen time slot (the server's name
 * for it); createTime is epoch milliseconds as text.
 */
public class ActiveRecordBean {
    private String title;
    private String activeDate;
    private String varchararticipateTime;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getVarchararticipateTime() {
        return varchararticipateTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}
