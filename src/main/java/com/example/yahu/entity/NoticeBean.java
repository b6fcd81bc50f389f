package com.example.yahu.entity;

import java.io.Serializable;

/**
 * One hospital notice. createTime is epoch milliseconds as text; noticeDesc is the notice body.
 * Passed to NoticeDetailActivity as a Serializable extra.
 */
public class NoticeBean implements Serializable {
    private String title;
    private String noticeDesc;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public String getCreateTime() {
        return createTime;
    }
}
