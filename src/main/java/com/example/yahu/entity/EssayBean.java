/*
 * Carries one article record keyed by doctor, section and hospital ids, with its text, state,
 * counters and several time and content fields, as a mutable Serializable bean. Every field is a
 * String, so counts and times arrive and leave as text, and no accessor parses, validates or
 * converts them. trueName and isDirectors share names with DoctorBean fields but are stored
 * separately, so nothing here keeps them in step with a doctor record. toString prints every field
 * single-quoted, so an unset field shows as 'null'.
 */
package com.example.yahu.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version is derived from the class shape, and changing
 * the fields prevents older serialized copies from being read.
 */
public class EssayBean implements Serializable {

    private String id;
    private String doctorId;
    private String sectionId;
    private String hospitalId;
    private String essayTitle;
    private String essayContent;
    private String essayState;
    /**
     * numberFollowers and numberDz are counts held as text, so incrementing one means parsing it
     * first. Integer.parseInt throws NumberFormatException on null, empty or non-digit input such
     * as "12a".
     */
    private String numberFollowers;
    /**
     * createTime, hhTime, yzTime and sendTime are four independent String times, and no ordering
     * between them is enforced here.
     */
    private String createTime;
    private String hhTime;
    private String yzTime;
    private String sendTime;
    private String hHbContent;
    private String yzHbContent;
    private String numberDz;
    /**
     * essayType and essayState are free-form Strings; no set of allowed values is checked here.
     */
    private String essayType;
    private String imageUrl;
    private String isDirectors;
    private String trueName;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIsDirectors() {
        return isDirectors;
    }

    public void setIsDirectors(String isDirectors) {
        this.isDirectors = isDirectors;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getEssayTitle() {
        return essayTitle;
    }

    public void setEssayTitle(String essayTitle) {
        this.essayTitle = essayTitle;
    }

    public String getEssayContent() {
        return essayContent;
    }

    public void setEssayContent(String essayContent) {
        this.essayContent = essayContent;
    }

    public String getEssayState() {
        return essayState;
    }

    public void setEssayState(String essayState) {
        this.essayState = essayState;
    }

    public String getNumberFollowers() {
        return numberFollowers;
    }

    public void setNumberFollowers(String numberFollowers) {
        this.numberFollowers = numberFollowers;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHhTime() {
        return hhTime;
    }

    public void setHhTime(String hhTime) {
        this.hhTime = hhTime;
    }

    public String getYzTime() {
        return yzTime;
    }

    public void setYzTime(String yzTime) {
        this.yzTime = yzTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The accessor names keep the field's lowercase second letter (get + hHbContent), unlike
     * getYzHbContent below. Any code that locates this property by method name must therefore use
     * gethHbContent and sethHbContent exactly.
     */
    public String gethHbContent() {
        return hHbContent;
    }

    public void sethHbContent(String hHbContent) {
        this.hHbContent = hHbContent;
    }

    public String getYzHbContent() {
        return yzHbContent;
    }

    public void setYzHbContent(String yzHbContent) {
        this.yzHbContent = yzHbContent;
    }

    public String getNumberDz() {
        return numberDz;
    }

    public void setNumberDz(String numberDz) {
        this.numberDz = numberDz;
    }

    public String getEssayType() {
        return essayType;
    }

    public void setEssayType(String essayType) {
        this.essayType = essayType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "EssayBean{" +
                "id='" + id + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", essayTitle='" + essayTitle + '\'' +
                ", essayContent='" + essayContent + '\'' +
                ", essayState='" + essayState + '\'' +
                ", numberFollowers='" + numberFollowers + '\'' +
                ", createTime='" + createTime + '\'' +
                ", hhTime='" + hhTime + '\'' +
                ", yzTime='" + yzTime + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", hHbContent='" + hHbContent + '\'' +
                ", yzHbContent='" + yzHbContent + '\'' +
                ", numberDz='" + numberDz + '\'' +
                ", essayType='" + essayType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isDirectors='" + isDirectors + '\'' +
                ", trueName='" + trueName + '\'' +
                '}';
    }
}
