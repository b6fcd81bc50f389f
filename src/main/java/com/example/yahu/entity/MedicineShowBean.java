/*
 * String-oriented counterpart of MedicineBean with the same ids, name, dose text, unit and
 * remarks, but with start and end times as strings. It adds title and time string lists, a period
 * string and a list of TimeSpotBean entries beside the intake records. Nothing here converts
 * between the two beans. Whatever fills this one decides the time format and how the lists line
 * up.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * With no declared serialVersionUID, the JVM computes one, so adding or changing fields stops
 * earlier serialized forms from being read back.
 */
public class MedicineShowBean implements Serializable {
    private String drugsId;
    private String prId;
    private String rmId;
    private String drugsName;
    /**
     * titleS and timeS are separate lists; nothing here keeps their sizes equal or pairs their
     * indexes.
     */
    private List<String> titleS;
    private List<String> timeS;
    private String period;
    private String daySecond;
    private String secondSlice;
    /**
     * Unlike MedicineBean, these times are strings, so comparing or ordering them needs the caller
     * to parse them first.
     */
    private String startTime;
    private String endTime;
    private String drugsUnit; //药品单位
    private String remarks;  //药品备注
    /**
     * Serializing this bean requires this list and every TimeSpotBean in it to be serializable as
     * well.
     */
    private List<TimeSpotBean> twinkleTimeList; //服药时间
    private List<MedicineItemBean> drugsDates; //服药记录

    public String getDrugsUnit() {
        return drugsUnit;
    }

    public void setDrugsUnit(String drugsUnit) {
        this.drugsUnit = drugsUnit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<MedicineItemBean> getDrugsDates() {
        return drugsDates;
    }

    /**
     * Keeps the passed list itself, so the caller and this bean share later additions and
     * removals.
     */
    public void setDrugsDates(List<MedicineItemBean> drugsDates) {
        this.drugsDates = drugsDates;
    }

    public List<TimeSpotBean> getTwinkleTimeList() {
        return twinkleTimeList;
    }

    /**
     * Stores the reference without copying; a null argument leaves the getter returning null.
     */
    public void setTwinkleTimeList(List<TimeSpotBean> twinkleTimeList) {
        this.twinkleTimeList = twinkleTimeList;
    }


    public String getDrugsName() {
        return drugsName;
    }

    public void setDrugsName(String drugsName) {
        this.drugsName = drugsName;
    }

    public List<String> getTitleS() {
        return titleS;
    }

    public void setTitleS(List<String> titleS) {
        this.titleS = titleS;
    }

    public List<String> getTimeS() {
        return timeS;
    }

    public void setTimeS(List<String> timeS) {
        this.timeS = timeS;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getDaySecond() {
        return daySecond;
    }

    public void setDaySecond(String daySecond) {
        this.daySecond = daySecond;
    }

    public String getSecondSlice() {
        return secondSlice;
    }

    public void setSecondSlice(String secondSlice) {
        this.secondSlice = secondSlice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getDrugsId() {
        return drugsId;
    }

    public void setDrugsId(String drugsId) {
        this.drugsId = drugsId;
    }

    public String getPrId() {
        return prId;
    }

    public void setPrId(String prId) {
        this.prId = prId;
    }

    public String getRmId() {
        return rmId;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    @Override
    public String toString() {
        // Prints every field, with lists expanded through their elements' toString and null fields
        // shown as null.
        return "MedicineShowBean{" +
                "drugsName='" + drugsName + '\'' +
                ", titleS=" + titleS +
                ", timeS=" + timeS +
                ", period='" + period + '\'' +
                ", daySecond='" + daySecond + '\'' +
                ", secondSlice='" + secondSlice + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", drugsId='" + drugsId + '\'' +
                ", prId='" + prId + '\'' +
                ", rmId='" + rmId + '\'' +
                ", drugsUnit='" + drugsUnit + '\'' +
                ", remarks='" + remarks + '\'' +
                ", twinkleTimeList=" + twinkleTimeList +
                ", drugsDates=" + drugsDates +
                '}';
    }
}
