/*
 * Keeps a message count for one hospital id in a form that Android can pass between components as
 * a Parcelable. writeToParcel and the Parcel constructor must stay in step: each nullable boxed
 * field is sent as a presence byte, which is 0 for null or 1 followed by the value, and hospitalId
 * is written as a string between the two. CREATOR is the entry point Android uses to rebuild
 * single instances and arrays.
 */
package com.example.yahu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalNoticeDbBean implements Parcelable {
    private  Long id;
    private String hospitalId;
    /**
     * messageSum starts at 0 when the no-argument constructor is used, but the three-argument
     * constructor and the Parcel constructor can set it to null.
     */
    private  Integer messageSum=0;

    /**
     * Reads in exactly the write order. For id=null, hospitalId="h1" and messageSum=3, the parcel
     * holds byte 0, string h1, byte 1 and int 3, and reading it back yields the same three values.
     */
    protected HospitalNoticeDbBean(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        hospitalId = in.readString();
        if (in.readByte() == 0) {
            messageSum = null;
        } else {
            messageSum = in.readInt();
        }
    }

    public HospitalNoticeDbBean(Long id, String hospitalId, Integer messageSum) {
        this.id = id;
        this.hospitalId = hospitalId;
        this.messageSum = messageSum;
    }

    public HospitalNoticeDbBean() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Integer getMessageSum() {
        return messageSum;
    }

    public void setMessageSum(Integer messageSum) {
        this.messageSum = messageSum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(hospitalId);
        if (messageSum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(messageSum);
        }
    }

    public static final Creator<HospitalNoticeDbBean> CREATOR = new Creator<HospitalNoticeDbBean>() {
        @Override
        public HospitalNoticeDbBean createFromParcel(Parcel in) {
            return new HospitalNoticeDbBean(in);
        }

        @Override
        public HospitalNoticeDbBean[] newArray(int size) {
            return new HospitalNoticeDbBean[size];
        }
    };
}
