/*
 * Holds one medicine entry of a medication reminder as plain mutable state: ids, dose text, start
 * and end times as boxed longs, and the intake records as a list of MedicineItemBean. Every field
 * starts null and changes only through its setter. No method validates, converts or derives a
 * value, so callers decide each value's meaning and units.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * There is no declared serialVersionUID, so the JVM derives one from the class shape. Adding,
 * removing or retyping a field makes copies serialized earlier unreadable.
 */
public class MedicineBean implements Serializable {
    private String drugsId;   //药品id
    private String prId;     //处方id
    private String rmId;    //用药提醒id
    private String drugsName;  //药品名称
    /**
     * Dose counts are text, so "3" and "03" are different values here; any arithmetic needs the
     * caller to parse them first.
     */
    private String daySecond; //每天次数
    private String secondSlice;  //每次片数
    private String adviceInfo;  //医嘱信息
    /**
     * Boxed so that "not set" is null; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long startTime; //开始服药时间
    private Long endTime;  //结束服药时间
    private String drugsGuige;//药品规格
    /**
     * Serializing this bean succeeds only when the list implementation and each of its elements
     * are serializable; MedicineItemBean is declared so.
     */
    private List<MedicineItemBean> drugsDates; //服药记录
    private String remarks;//药品备注
    private String drugsUnit;//药品单位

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

    public String getDrugsGuige() {
        return drugsGuige;
    }

    public void setDrugsGuige(String drugsGuige) {
        this.drugsGuige = drugsGuige;
    }

    public List<MedicineItemBean> getDrugsDates() {
        return drugsDates;
    }

    /**
     * Stores the passed reference, not a copy, so later changes to that list show through
     * getDrugsDates; passing null clears the records.
     */
    public void setDrugsDates(List<MedicineItemBean> drugsDates) {
        this.drugsDates = drugsDates;
    }

    public String getDrugsName() {
        return drugsName;
    }

    public void setDrugsName(String drugsName) {
        this.drugsName = drugsName;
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

    public String getAdviceInfo() {
        return adviceInfo;
    }

    public void setAdviceInfo(String adviceInfo) {
        this.adviceInfo = adviceInfo;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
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
        // Output order differs from declaration order and starts with drugsName. Null fields print
        // as null, and drugsDates expands through each item's own toString.
        return "MedicineBean{" +
                "drugsName='" + drugsName + '\'' +
                ", daySecond='" + daySecond + '\'' +
                ", secondSlice='" + secondSlice + '\'' +
                ", adviceInfo='" + adviceInfo + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", drugsId='" + drugsId + '\'' +
                ", prId='" + prId + '\'' +
                ", rmId='" + rmId + '\'' +
                ", drugsGuige='" + drugsGuige + '\'' +
                ", drugsUnit='" + drugsUnit + '\'' +
                ", remarks='" + remarks + '\'' +
                ", drugsDates=" + drugsDates +
                '}';
    }
}
