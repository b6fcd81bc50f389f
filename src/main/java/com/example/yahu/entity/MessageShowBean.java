/*
 * One row of a message list: a title, a time and detail text, an optional size, a type string, a
 * new-item flag, a count and an md5 string. Each is set independently through its setter, and only
 * the flag and the count have non-null defaults.
 */
package com.example.yahu.entity;

import java.io.Serializable;

/**
 * 消息列表页面显示实体
 */

public class MessageShowBean implements Serializable {
    private String messageTitle;
    private String messageTime;
    private String messageDetail;
    private Long size;
    private String type;//公告类型
    /**
     * ifNew defaults to false and listSize to 0, so a freshly built row reads as not new with a
     * zero count until the setters run. size and every string start null.
     */
    private boolean ifNew = false;
    private Integer listSize = 0;

    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getListSize() {
        return listSize;
    }

    /**
     * Boxed, so a caller can still store null here and undo the 0 default; unboxing the result
     * into an int would then throw NullPointerException.
     */
    public void setListSize(Integer listSize) {
        this.listSize = listSize;
    }

    /**
     * The is prefix on a primitive boolean makes ifNew the JavaBeans property name.
     */
    public boolean isIfNew() {
        return ifNew;
    }

    public void setIfNew(boolean ifNew) {
        this.ifNew = ifNew;
    }

    public Long getSize() {
        return size;
    }

    /**
     * Boxed Long with no default, so a row whose size was never set returns null here.
     */
    public void setSize(Long size) {
        this.size = size;
    }


    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(String messageDetail) {
        this.messageDetail = messageDetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order. Strings are quoted, while size, ifNew and
        // listSize are printed bare.
        return "MessageShowBean{" +
                "messageTitle='" + messageTitle + '\'' +
                ", messageTime='" + messageTime + '\'' +
                ", messageDetail='" + messageDetail + '\'' +
                ", size=" + size +
                ", type='" + type + '\'' +
                ", ifNew=" + ifNew +
                ", listSize=" + listSize +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
