/*
 * Holds one patient's seven list counts and seven matching MD5 strings: messages, doctor advice,
 * bookings, rejections, returns, current drugs and follow-up events. The class implements
 * Android's Parcelable so instances can be passed between components. writeToParcel writes the
 * fields and the Parcel constructor reads them back, both in one fixed order. Each nullable number
 * is written as a presence byte, followed by its value only when it is present. The platform
 * rebuilds instances through CREATOR, which calls that constructor, so the write order and the
 * read order must stay identical.
 */
package com.example.yahu.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a boxed type, so any getter may return null. Counts start at 0 only through the
 * no-arg constructor; the full constructor and the setters accept null as well.
 */
public class PatientMessageDbBean
            implements
                Parcelable {

    /**
     * A nullable Long. In a parcel, null is encoded as a single 0x00 byte, and a value as 0x01
     * followed by the long.
     */
    private Long id;

    /**
     * Written with writeString, which carries null itself, so this field needs no presence byte in
     * the parcel.
     */
    private String patientId; // 所有老人的消息列表
    /**
     * The 0 default applies only to objects built with the no-arg constructor; the full
     * constructor overwrites it with whatever is passed, null included.
     */
    private Integer messageSum = 0; // 消息列表总数量
    private Integer doctorAdviceSum = 0; // 医嘱列表总数量
    private Integer bookSum = 0; // 预约列表总数量
    private Integer rejectSum = 0; // 拒绝列表总数量
    private Integer retreatSum = 0; // 退单列表总数量
    private Integer drugSum = 0; // 当前用药总数
    private Integer eventSum = 0; // 随访列表总数量
    /**
     * Like the other six MD5 fields, this defaults to null. Nothing in this class computes or
     * compares these strings; it only stores them and copies them.
     */
    private String messageMd5; // 消息列表MD5
    private String doctorAdviceMd5; // 医嘱列表MD5
    private String bookMd5; // 预约列表MD5
    private String rejectMd5; // 拒绝列表MD5
    private String retreatMd5; // 退单列表MD5
    private String drugMd5; // 当前用药MD5
    private String eventMd5; // 随访列表MD5

    /**
     * Leaves id, patientId and all seven MD5 strings null, and all seven counts at 0.
     */
    public PatientMessageDbBean() {
    }

    /**
     * 
     * @param id
     * @param patientId 所有老人的消息列表
     * @param messageSum 消息列表总数量
     * @param doctorAdviceSum 医嘱列表总数量
     * @param bookSum 预约列表总数量
     * @param rejectSum 拒绝列表总数量
     * @param retreatSum 退单列表总数量
     * @param drugSum 当前用药总数
     * @param eventSum 随访列表总数量
     * @param messageMd5 消息列表MD5
     * @param doctorAdviceMd5 医嘱列表MD5
     * @param bookMd5 预约列表MD5
     * @param rejectMd5 拒绝列表MD5
     * @param retreatMd5 退单列表MD5
     * @param drugMd5 当前用药MD5
     * @param eventMd5 随访列表MD5
     */
    public PatientMessageDbBean(Long id, String patientId, Integer messageSum, Integer doctorAdviceSum,
            Integer bookSum, Integer rejectSum, Integer retreatSum, Integer drugSum, Integer eventSum,
            String messageMd5, String doctorAdviceMd5, String bookMd5, String rejectMd5, String retreatMd5,
            String drugMd5, String eventMd5) {
        // Copies each argument unchanged. Passing null for a count replaces the 0 default with
        // null, and that null then round-trips through the parcel as null.
        this.id = id;
        this.patientId = patientId;
        this.messageSum = messageSum;
        this.doctorAdviceSum = doctorAdviceSum;
        this.bookSum = bookSum;
        this.rejectSum = rejectSum;
        this.retreatSum = retreatSum;
        this.drugSum = drugSum;
        this.eventSum = eventSum;
        this.messageMd5 = messageMd5;
        this.doctorAdviceMd5 = doctorAdviceMd5;
        this.bookMd5 = bookMd5;
        this.rejectMd5 = rejectMd5;
        this.retreatMd5 = retreatMd5;
        this.drugMd5 = drugMd5;
        this.eventMd5 = eventMd5;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Integer getMessageSum() {
        return messageSum;
    }

    public void setMessageSum(Integer messageSum) {
        this.messageSum = messageSum;
    }

    public Integer getDoctorAdviceSum() {
        return doctorAdviceSum;
    }

    public void setDoctorAdviceSum(Integer doctorAdviceSum) {
        this.doctorAdviceSum = doctorAdviceSum;
    }

    public Integer getBookSum() {
        return bookSum;
    }

    public void setBookSum(Integer bookSum) {
        this.bookSum = bookSum;
    }

    public Integer getRejectSum() {
        return rejectSum;
    }

    public void setRejectSum(Integer rejectSum) {
        this.rejectSum = rejectSum;
    }

    public Integer getRetreatSum() {
        return retreatSum;
    }

    public void setRetreatSum(Integer retreatSum) {
        this.retreatSum = retreatSum;
    }

    public Integer getDrugSum() {
        return drugSum;
    }

    public void setDrugSum(Integer drugSum) {
        this.drugSum = drugSum;
    }

    public Integer getEventSum() {
        return eventSum;
    }

    public void setEventSum(Integer eventSum) {
        this.eventSum = eventSum;
    }

    public String getMessageMd5() {
        return messageMd5;
    }

    public void setMessageMd5(String messageMd5) {
        this.messageMd5 = messageMd5;
    }

    public String getDoctorAdviceMd5() {
        return doctorAdviceMd5;
    }

    public void setDoctorAdviceMd5(String doctorAdviceMd5) {
        this.doctorAdviceMd5 = doctorAdviceMd5;
    }

    public String getBookMd5() {
        return bookMd5;
    }

    public void setBookMd5(String bookMd5) {
        this.bookMd5 = bookMd5;
    }

    public String getRejectMd5() {
        return rejectMd5;
    }

    public void setRejectMd5(String rejectMd5) {
        this.rejectMd5 = rejectMd5;
    }

    public String getRetreatMd5() {
        return retreatMd5;
    }

    public void setRetreatMd5(String retreatMd5) {
        this.retreatMd5 = retreatMd5;
    }

    public String getDrugMd5() {
        return drugMd5;
    }

    public void setDrugMd5(String drugMd5) {
        this.drugMd5 = drugMd5;
    }

    public String getEventMd5() {
        return eventMd5;
    }

    public void setEventMd5(String eventMd5) {
        this.eventMd5 = eventMd5;
    }

    /**
     * Returns 0 because the parcel holds only numbers and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence-byte scheme for a nullable number. For example, id 42 is written as byte 0x01
        // then the long 42, while a null id is written as the single byte 0x00.
        if (this.id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.id);
        }
        // patientId sits between id and messageSum; the constructor reads it in that same place.
        dest.writeString(this.patientId);
        // The seven counts follow in a fixed order (messageSum, doctorAdviceSum, bookSum,
        // rejectSum, retreatSum, drugSum, eventSum), each using the same flag-then-int pattern.
        // Reordering any of them here without doing the same in the constructor shifts every later
        // read.
        if (this.messageSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.messageSum);
        }
        if (this.doctorAdviceSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.doctorAdviceSum);
        }
        if (this.bookSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.bookSum);
        }
        if (this.rejectSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.rejectSum);
        }
        if (this.retreatSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.retreatSum);
        }
        if (this.drugSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.drugSum);
        }
        // eventSum is the last count. After it, the parcel holds only strings.
        if (this.eventSum == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.eventSum);
        }
        // The seven MD5 strings are written last, in the same category order as the counts. The
        // constructor reads them in the same order.
        dest.writeString(this.messageMd5);
        dest.writeString(this.doctorAdviceMd5);
        dest.writeString(this.bookMd5);
        dest.writeString(this.rejectMd5);
        dest.writeString(this.retreatMd5);
        dest.writeString(this.drugMd5);
        dest.writeString(this.eventMd5);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added to one method
     * must be added at the same position in the other; otherwise later reads pull flag bytes as
     * ints, or ints as strings, and every value after that point is wrong.
     */
    protected PatientMessageDbBean(Parcel in) {
        // Only 0x00 means null; any other flag byte counts as present. For example, a count of 3
        // written as 0x01 then 3 reads back as Integer 3, and a null written as 0x00 reads back as
        // null rather than 0.
        if (in.readByte() == 0x00) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.patientId = in.readString();
        if (in.readByte() == 0x00) {
            this.messageSum = null;
        } else {
            this.messageSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.doctorAdviceSum = null;
        } else {
            this.doctorAdviceSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.bookSum = null;
        } else {
            this.bookSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.rejectSum = null;
        } else {
            this.rejectSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.retreatSum = null;
        } else {
            this.retreatSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.drugSum = null;
        } else {
            this.drugSum = in.readInt();
        }
        if (in.readByte() == 0x00) {
            this.eventSum = null;
        } else {
            this.eventSum = in.readInt();
        }
        // The trailing strings are read without flags, because readString returns null where
        // writeString stored null.
        this.messageMd5 = in.readString();
        this.doctorAdviceMd5 = in.readString();
        this.bookMd5 = in.readString();
        this.rejectMd5 = in.readString();
        this.retreatMd5 = in.readString();
        this.drugMd5 = in.readString();
        this.eventMd5 = in.readString();
    }

    /**
     * Prints every field, with the strings in quotes, so a null string appears as 'null'.
     */
    @Override
    public String toString() {
        return "PatientMessageDbBean{" +
            "id=" + id +
            ", patientId='" + patientId + '\'' +
            ", messageSum=" + messageSum +
            ", doctorAdviceSum=" + doctorAdviceSum +
            ", bookSum=" + bookSum +
            ", rejectSum=" + rejectSum +
            ", retreatSum=" + retreatSum +
            ", drugSum=" + drugSum +
            ", eventSum=" + eventSum +
            ", messageMd5='" + messageMd5 + '\'' +
            ", doctorAdviceMd5='" + doctorAdviceMd5 + '\'' +
            ", bookMd5='" + bookMd5 + '\'' +
            ", rejectMd5='" + rejectMd5 + '\'' +
            ", retreatMd5='" + retreatMd5 + '\'' +
            ", drugMd5='" + drugMd5 + '\'' +
            ", eventMd5='" + eventMd5 + '\'' +
            '}';
    }

    /**
     * The Parcelable contract requires this public static CREATOR. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<PatientMessageDbBean> CREATOR = new Creator<PatientMessageDbBean>() {
        @Override
        public PatientMessageDbBean createFromParcel(Parcel source) {
            return new PatientMessageDbBean(source);
        }

        @Override
        public PatientMessageDbBean[] newArray(int size) {
            return new PatientMessageDbBean[size];
        }
    };
}
