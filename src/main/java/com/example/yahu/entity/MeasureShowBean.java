/*
 * Holds one measurement item shaped for display, as a mutable Serializable bean: a name, string
 * lists, text schedule fields, the prId and rmId keys, and a list of TimeSpotBean entries. Its
 * accessors store and return values unchanged, including list references, so edits made to a list
 * after setting it are visible through the getter.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

    public class MeasureShowBean implements Serializable{
        private String measureName;   // 测量项目名称
        /**
         * measureTitleS and measureTimeS are independent lists, and nothing here requires them to
         * have the same length or matching positions.
         */
        private List<String> measureTitleS;
        private List<String> measureTimeS;  //测量时间
        private String period;
        private String daySecond;
        /**
         * startTime and endTime are Strings, while MeasureBean keeps the same names as Longs, so
         * filling one from the other needs a conversion done outside this class.
         */
        private String startTime;
        private String endTime;
        private String prId;
        private String rmId;
        /**
         * Serializing this bean also writes twinkleTimeList, which succeeds only if the list and
         * each TimeSpotBean in it are Serializable.
         */
        private List<TimeSpotBean> twinkleTimeList;

        public List<TimeSpotBean> getTwinkleTimeList() {
            return twinkleTimeList;
        }

        public void setTwinkleTimeList(List<TimeSpotBean> twinkleTimeList) {
            this.twinkleTimeList = twinkleTimeList;
        }

        public String getMeasureName() {
            return measureName;
        }

        public void setMeasureName(String measureName) {
            this.measureName = measureName;
        }

        public List<String> getMeasureTitleS() {
            return measureTitleS;
        }

        public void setMeasureTitleS(List<String> measureTitleS) {
            this.measureTitleS = measureTitleS;
        }

        public List<String> getMeasureTimeS() {
            return measureTimeS;
        }

        public void setMeasureTimeS(List<String> measureTimeS) {
            this.measureTimeS = measureTimeS;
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
            // The printed form covers every field except twinkleTimeList, so a logged instance
            // shows nothing of that list.
            return "MeasureShowBean{" +
                    "measureName='" + measureName + '\'' +
                    ", measureTitleS=" + measureTitleS +
                    ", measureTimeS=" + measureTimeS +
                    ", period='" + period + '\'' +
                    ", daySecond='" + daySecond + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", prId='" + prId + '\'' +
                    ", rmId='" + rmId + '\'' +
                    '}';
        }
    }
