/*
 * Carries one medication entry together with the list of its scheduled doses, as two mutable
 * Serializable beans. The outer EatBean describes the drug and period, and each nested DrugsDates
 * holds one dose time and its state. All values are Strings, stored and returned unchanged with no
 * parsing or validation. Serializing an EatBean also writes its drugsDates list, which requires
 * that list and every DrugsDates in it to be Serializable; the nested class is declared so.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

public class EatBean implements Serializable {

        private String id;
        private String drugsName;
        private String daySecond;
        private String secondSlice;
        private String adviceInfo;
        /**
         * startTime and endTime are Strings here, unlike the Long fields of MeasureBean. Comparing
         * two of them compares text, so "9" sorts after "10" unless both use a fixed-width format.
         */
        private String startTime;
        private String endTime;
        private String drugsId;
        private String prId;
        private String rmId;
        private String drugsGuige;
        /**
         * drugsDates may be null or empty. It holds the exact list reference the setter received,
         * so changes made through that reference after setting are visible here too.
         */
        private List<DrugsDates> drugsDates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDrugsGuige() {
        return drugsGuige;
    }

    public void setDrugsGuige(String drugsGuige) {
        this.drugsGuige = drugsGuige;
    }

    public List<DrugsDates> getDrugsDates() {
        return drugsDates;
    }

    public void setDrugsDates(List<DrugsDates> drugsDates) {
        this.drugsDates = drugsDates;
    }

    @Override
    public String toString() {
        // drugsDates prints through the list's own toString, which uses the nested toString below
        // for each element; an unset list prints as null.
        return "EatBean{" +
                "id='" + id + '\'' +
                ", drugsName='" + drugsName + '\'' +
                ", daySecond='" + daySecond + '\'' +
                ", secondSlice='" + secondSlice + '\'' +
                ", adviceInfo='" + adviceInfo + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", drugsId='" + drugsId + '\'' +
                ", prId='" + prId + '\'' +
                ", rmId='" + rmId + '\'' +
                ", drugsGuige='" + drugsGuige + '\'' +
                ", drugsDates=" + drugsDates +
                '}';
    }

    /**
     * Declared static so an instance has no hidden reference to an enclosing EatBean and can be
     * created, parsed or serialized on its own.
     */
    public static class DrugsDates implements Serializable {
        private String id;
        private String eatTime;
        private String executeState;  //  这个属性表示是否执行

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEatTime() {
                return eatTime;
            }

            public void setEatTime(String eatTime) {
                this.eatTime = eatTime;
            }

            public String getExecuteState() {
                return executeState;
            }

            public void setExecuteState(String executeState) {
                this.executeState = executeState;
            }

        @Override
        public String toString() {
            return "DrugsDates{" +
                    "id='" + id + '\'' +
                    ", eatTime='" + eatTime + '\'' +
                    ", executeState='" + executeState + '\'' +
                    '}';
        }
    }
}
