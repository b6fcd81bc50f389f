/*
 * Holds one measurement instruction as a mutable Serializable bean: its project, schedule fields,
 * advice text and the prId and rmId keys that EatBean and MeasureShowBean also carry. The
 * accessors pass values through unchanged, and toString formats every field for logging.
 */
package com.example.yahu.entity;

import java.io.Serializable;

public class MeasureBean implements Serializable {

        private String measureProject;
        private String maYfpc;
        private String adviceInfo;
        /**
         * startTime and endTime are boxed Longs, unlike the String times in MeasureShowBean and
         * EatBean. They may be null, and unboxing a null into a long throws NullPointerException.
         * Nothing in this class converts between the two forms.
         */
        private Long startTime;
        private Long endTime;
        private String prId;
        private String rmId;

        public String getMeasureProject() {
            return measureProject;
        }

        public void setMeasureProject(String measureProject) {
            this.measureProject = measureProject;
        }

        public String getMaYfpc() {
            return maYfpc;
        }

        public void setMaYfpc(String maYfpc) {
            this.maYfpc = maYfpc;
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
            // The two Long times print bare and the Strings print single-quoted, so an unset start
            // time shows as startTime=null, while unset advice shows as adviceInfo='null'.
            return "MeasrueBean{" +
                    "measureProject='" + measureProject + '\'' +
                    ", maYfpc='" + maYfpc + '\'' +
                    ", adviceInfo='" + adviceInfo + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", prId='" + prId + '\'' +
                    ", rmId='" + rmId + '\'' +
                    '}';
        }
    }
