package com.example.yahu.entity;

import java.io.Serializable;

/**
 * One measurement (follow-up) message in MessageBean.measureList. createTime is epoch milliseconds as
 * text, testItems the measured items, process and message the doctor's handling and remark.
 */
public class EventListMessage implements Serializable {
    private String createTime;
    private String testItems;
    private String process;
    private String message;

    public String getCreateTime() {
        return createTime;
    }

    public String getTestItems() {
        return testItems;
    }

    public String getProcess() {
        return process;
    }

    public String getMessage() {
        return message;
    }
}
