/*
 * Mutable holder for one calendar cell, built empty and filled through its setters; toString
 * prints all three fields.
 */
package com.example.yahu.entity;

/**
 * One half-day cell of the booking calendar: week name, date ("yyyy-MM-dd") and "上午"/"下午".
 */
public class TimesBean {
    private String week;
    private String date;
    /**
     * Holds 上午 for the morning half or 下午 for the afternoon half of date.
     */
    private String ap;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    @Override
    public String toString() {
        return "TimesBean{" +
                "week='" + week + '\'' +
                ", date='" + date + '\'' +
                ", ap='" + ap + '\'' +
                '}';
    }
}
