/*
 * Groups a reminder feed into six independent lists: outpatient prescription and advice entries,
 * follow-up visits, cancelled registrations, appointments, medication intake and measurements.
 * Four of the element types are static nested classes declared here, and every field in them is a
 * String, including times, flags and ids, so no value is parsed, compared or validated. Each list
 * starts null and is filled only through its setter, which keeps the caller's reference. Check
 * each list for null separately before iterating, because one absent list says nothing about the
 * others.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息提醒实体类 包其中的子类为门诊消息
 */

public class MessageBean implements Serializable {
    private List<ReciptMadviceBean> madviceList;//门诊处方和门诊医嘱集合
    private List<RetreatRemind> furtherList;//复诊提醒集合
    private List<RejectRemind> rejectList;//退号提醒集合
    private List<AppointRemind> bookingList;//预约提醒集合
    private List<EatBean> eatDrugsList;//服药提醒集合
    private List<EventListMessage> measureList;//测量提醒

    /**
     * Returns the stored reference, or null when the setter has not run; iterate only after
     * checking.
     */
    public List<ReciptMadviceBean> getMadviceList() {
        return madviceList;
    }

    /**
     * Replaces the whole list reference. Passing null clears it, and later edits to the passed
     * list show through the getter.
     */
    public void setMadviceList(List<ReciptMadviceBean> madviceList) {
        this.madviceList = madviceList;
    }

    /**
     * Like the other getters, this returns the shared list, so changes made through it alter this
     * bean's state.
     */
    public List<RetreatRemind> getFurtherList() {
        return furtherList;
    }

    public void setFurtherList(List<RetreatRemind> furtherList) {
        this.furtherList = furtherList;
    }

    public List<RejectRemind> getRejectList() {
        return rejectList;
    }

    public void setRejectList(List<RejectRemind> rejectList) {
        this.rejectList = rejectList;
    }

    public List<AppointRemind> getBookingList() {
        return bookingList;
    }

    public void setBookingList(List<AppointRemind> bookingList) {
        this.bookingList = bookingList;
    }

    public List<EatBean> getEatDrugsList() {
        return eatDrugsList;
    }

    /**
     * Assigns the reference as given, without a copy or a null check, the same as every other
     * setter here.
     */
    public void setEatDrugsList(List<EatBean> eatDrugsList) {
        this.eatDrugsList = eatDrugsList;
    }

    public List<EventListMessage> getMeasureList() {
        return measureList;
    }

    /**
     * Assigns the reference as given; a null list stays null and prints as null in toString.
     */
    public void setMeasureList(List<EventListMessage> measureList) {
        this.measureList = measureList;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' toString, so one call logs every nested field of
        // every reminder. An unset list appears as null rather than as an empty list.
        return "MessageBean{" +
                "madviceList=" + madviceList +
                ", furtherList=" + furtherList +
                ", rejectList=" + rejectList +
                ", bookingList=" + bookingList +
                ", eatDrugsList=" + eatDrugsList +
                ", measureList=" + measureList +
                '}';
    }

    //门诊医嘱提醒 门诊处方提醒
    public static class ReciptMadviceBean implements Serializable {
        /**
         * Static nested, so an instance holds no reference to a MessageBean and can be created,
         * stored and serialized on its own. All sixteen fields are strings, including the ids, the
         * flags and both start/end pairs, so their format and meaning come wholly from whatever
         * sets them.
         */
        private String id;
        private String rmaType; //类型
        private String createTime;   //创建时间
        private String doctorId;        //医生ID
        private String diseaseName;  //疾病名称
        private String hospitalId;    //医院ID
        private String patientId;     //客户ID
        /**
         * followState and isFollow are separate strings, and nothing here keeps them consistent
         * with each other.
         */
        private String followState;   //提醒状态

        private String followDesc;    //备注
        private String sectionId;     //科室ID

        private String isFollow;    //是否执行
        /**
         * Two independent time pairs exist, startTime/endTime and rmStartTime/rmEndTime. Neither
         * is derived from the other, and any of the four may be null.
         */
        private String startTime;   //提醒开始时间
        private String endTime;     //提醒结束时间
        /**
         * Kept as text like the other flags; reading it as a boolean is up to the caller, and it
         * may be null.
         */
        private String isDelete;
        private String rmStartTime;  //开始时间
        private String rmEndTime;    //结束时间

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRmaType() {
            return rmaType;
        }

        public void setRmaType(String rmaType) {
            this.rmaType = rmaType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public void setDiseaseName(String diseaseName) {
            this.diseaseName = diseaseName;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public String getFollowState() {
            return followState;
        }

        public void setFollowState(String followState) {
            this.followState = followState;
        }


        public String getFollowDesc() {
            return followDesc;
        }

        public void setFollowDesc(String followDesc) {
            this.followDesc = followDesc;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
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

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getRmStartTime() {
            return rmStartTime;
        }

        public void setRmStartTime(String rmStartTime) {
            this.rmStartTime = rmStartTime;
        }

        public String getRmEndTime() {
            return rmEndTime;
        }

        public void setRmEndTime(String rmEndTime) {
            this.rmEndTime = rmEndTime;
        }

        @Override
        public String toString() {
            // Prints all sixteen fields in declaration order, with null values shown as null.
            return "ReciptMadviceBean{" +
                    "id='" + id + '\'' +
                    ", rmaType='" + rmaType + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", doctorId='" + doctorId + '\'' +
                    ", diseaseName='" + diseaseName + '\'' +
                    ", hospitalId='" + hospitalId + '\'' +
                    ", patientId='" + patientId + '\'' +
                    ", followState='" + followState + '\'' +
                    ", followDesc='" + followDesc + '\'' +
                    ", sectionId='" + sectionId + '\'' +
                    ", isFollow='" + isFollow + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", isDelete='" + isDelete + '\'' +
                    ", rmStartTime='" + rmStartTime + '\'' +
                    ", rmEndTime='" + rmEndTime + '\'' +
                    '}';
        }


    }

    //预约提醒
    public static class AppointRemind implements Serializable {
        /**
         * Static nested value type for one appointment entry. It has six strings and no behaviour
         * beyond its accessors, and it holds the booking window as two separate strings.
         */
        private String id;
        private String patientName;    //患者名称
        private String hosptitalName;  //医院名称
        /**
         * Start and end are stored separately. As far as this class goes, bookTimeEnd may be
         * earlier than or equal to bookTimeStart, or null.
         */
        private String bookTimeStart;//预约时间，开始
        private String bookTimeEnd;  //预约时间，结束
        private String sectionName;  //预约科室

        /**
         * Each accessor reads or writes one field directly, with no copy, trimming or null check.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getHosptitalName() {
            return hosptitalName;
        }

        public void setHosptitalName(String hosptitalName) {
            this.hosptitalName = hosptitalName;
        }

        public String getBookTimeStart() {
            return bookTimeStart;
        }

        public void setBookTimeStart(String bookTimeStart) {
            this.bookTimeStart = bookTimeStart;
        }

        public String getBookTimeEnd() {
            return bookTimeEnd;
        }

        public void setBookTimeEnd(String bookTimeEnd) {
            this.bookTimeEnd = bookTimeEnd;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        @Override
        public String toString() {
            // Prints all six fields in declaration order, with strings quoted and null values
            // shown as null.
            return "AppointRemind{" +
                    "id='" + id + '\'' +
                    ", patientName='" + patientName + '\'' +
                    ", hosptitalName='" + hosptitalName + '\'' +
                    ", bookTimeStart='" + bookTimeStart + '\'' +
                    ", bookTimeEnd='" + bookTimeEnd + '\'' +
                    ", sectionName='" + sectionName + '\'' +
                    '}';
        }
    }

    //退号提醒
    public static class RejectRemind implements Serializable {
        /**
         * Static nested type with nineteen string fields covering ids, free text, times and
         * is-prefixed flags, none of them parsed or checked. Being static, it can be serialized
         * without any enclosing MessageBean.
         */
        private String id;
        private String patientId;
        private String doctorId;
        private String hospitalId;
        private String symptom;
        private String sectionId;
        private String sectionName;
        private String treatmentState;
        private String createTime;
        private String treatTime;
        /**
         * The four is-prefixed fields are strings, not booleans, so their getters are getIsRecipt,
         * getIsMadvice, getIsAdopt and getIsToday. Under JavaBeans rules the property names are
         * isRecipt, isMadvice, isAdopt and isToday.
         */
        private String isRecipt;
        private String isMadvice;
        private String isAdopt;
        private String isToday;
        /**
         * The booking window is kept as two independent strings apart from createTime and
         * treatTime; no ordering between them is enforced.
         */
        private String bookTimeStart;
        private String bookTimeEnd;
        private String adoptDesc;
        /**
         * mOrA and moningOrAfter are separate fields with no link kept between them; setting one
         * leaves the other unchanged.
         */
        private String mOrA;
        private String moningOrAfter;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getSymptom() {
            return symptom;
        }

        public void setSymptom(String symptom) {
            this.symptom = symptom;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        /**
         * The setter comes before its getter here only in source order; the pair works like every
         * other accessor pair.
         */
        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getTreatmentState() {
            return treatmentState;
        }

        public void setTreatmentState(String treatmentState) {
            this.treatmentState = treatmentState;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTreatTime() {
            return treatTime;
        }

        public void setTreatTime(String treatTime) {
            this.treatTime = treatTime;
        }

        public String getIsRecipt() {
            return isRecipt;
        }

        public void setIsRecipt(String isRecipt) {
            this.isRecipt = isRecipt;
        }

        public String getIsMadvice() {
            return isMadvice;
        }

        public void setIsMadvice(String isMadvice) {
            this.isMadvice = isMadvice;
        }

        public String getIsAdopt() {
            return isAdopt;
        }

        public void setIsAdopt(String isAdopt) {
            this.isAdopt = isAdopt;
        }

        public String getIsToday() {
            return isToday;
        }

        public void setIsToday(String isToday) {
            this.isToday = isToday;
        }

        public String getBookTimeStart() {
            return bookTimeStart;
        }

        public void setBookTimeStart(String bookTimeStart) {
            this.bookTimeStart = bookTimeStart;
        }

        public String getBookTimeEnd() {
            return bookTimeEnd;
        }

        public void setBookTimeEnd(String bookTimeEnd) {
            this.bookTimeEnd = bookTimeEnd;
        }

        public String getAdoptDesc() {
            return adoptDesc;
        }

        public void setAdoptDesc(String adoptDesc) {
            this.adoptDesc = adoptDesc;
        }

        /**
         * Because the field's second character is upper case, JavaBeans introspection takes the
         * text after get as is and derives the property name mOrA from getmOrA and setmOrA. An
         * accessor named getMOrA would yield MOrA instead, since a name starting with two capitals
         * keeps its case.
         */
        public String getmOrA() {
            return mOrA;
        }

        public void setmOrA(String mOrA) {
            this.mOrA = mOrA;
        }

        public String getMoningOrAfter() {
            return moningOrAfter;
        }

        public void setMoningOrAfter(String moningOrAfter) {
            this.moningOrAfter = moningOrAfter;
        }

        @Override
        public String toString() {
            // The sectionName value is labelled SectionName with a capital S, so log searches must
            // use that form; every other label matches its field name.
            return "RejectRemind{" +
                    "id='" + id + '\'' +
                    ", patientId='" + patientId + '\'' +
                    ", doctorId='" + doctorId + '\'' +
                    ", hospitalId='" + hospitalId + '\'' +
                    ", symptom='" + symptom + '\'' +
                    ", sectionId='" + sectionId + '\'' +
                    ", SectionName='" + sectionName + '\'' +
                    ", treatmentState='" + treatmentState + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", treatTime='" + treatTime + '\'' +
                    ", isRecipt='" + isRecipt + '\'' +
                    ", isMadvice='" + isMadvice + '\'' +
                    ", isAdopt='" + isAdopt + '\'' +
                    ", isToday='" + isToday + '\'' +
                    ", bookTimeStart='" + bookTimeStart + '\'' +
                    ", bookTimeEnd='" + bookTimeEnd + '\'' +
                    ", adoptDesc='" + adoptDesc + '\'' +
                    ", mOrA='" + mOrA + '\'' +
                    ", moningOrAfter='" + moningOrAfter + '\'' +
                    '}';
        }
    }

    //复诊提醒
    public static class RetreatRemind implements Serializable {
        /**
         * Static nested type with fourteen string fields. It carries a booking window in
         * bookTimeStart and bookTimeEnd and a separate reminder window in startTime and endTime,
         * and nothing here ties the two windows together.
         */
        private String id;
        private String rmId;
        private String followState;  //提醒状态
        private String followDesc;  //复诊提醒描述
        private String patientState;
        private String isFollow;
        /**
         * Held as a plain string, not as a reference to any AppointRemind instance.
         */
        private String bookingId; //预约ID
        private String createTime;  //创建时间
        private String sectionName; //科室
        private String bookTimeStart; //预约时间，开始
        private String bookTimeEnd; //预约时间，结束
        private String startTime;  //提醒开始时间
        private String endTime; //提醒结束时间
        private String trueName;//客户名称


        /**
         * Accessors appear in a different order from the fields, but each pair still maps
         * one-to-one onto its field.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getRmId() {
            return rmId;
        }

        public void setRmId(String rmId) {
            this.rmId = rmId;
        }

        public String getFollowState() {
            return followState;
        }

        public void setFollowState(String followState) {
            this.followState = followState;
        }

        public String getFollowDesc() {
            return followDesc;
        }

        public void setFollowDesc(String followDesc) {
            this.followDesc = followDesc;
        }

        public String getPatientState() {
            return patientState;
        }

        public void setPatientState(String patientState) {
            this.patientState = patientState;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getBookingId() {
            return bookingId;
        }

        public void setBookingId(String bookingId) {
            this.bookingId = bookingId;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getBookTimeStart() {
            return bookTimeStart;
        }

        public void setBookTimeStart(String bookTimeStart) {
            this.bookTimeStart = bookTimeStart;
        }

        public String getBookTimeEnd() {
            return bookTimeEnd;
        }

        public void setBookTimeEnd(String bookTimeEnd) {
            this.bookTimeEnd = bookTimeEnd;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        @Override
        public String toString() {
            // Prints all fourteen fields in declaration order, with null values shown as null.
            return "RetreatRemind{" +
                    "id='" + id + '\'' +
                    ", rmId='" + rmId + '\'' +
                    ", followState='" + followState + '\'' +
                    ", followDesc='" + followDesc + '\'' +
                    ", patientState='" + patientState + '\'' +
                    ", isFollow='" + isFollow + '\'' +
                    ", bookingId='" + bookingId + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", sectionName='" + sectionName + '\'' +
                    ", bookTimeStart='" + bookTimeStart + '\'' +
                    ", bookTimeEnd='" + bookTimeEnd + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", trueName='" + trueName + '\'' +
                    '}';
        }
    }
}
