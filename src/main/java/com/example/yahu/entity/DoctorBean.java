/*
 * Holds one doctor's account and profile data plus a weekly grid of morning and afternoon slots,
 * as a plain mutable bean with an implicit public no-argument constructor, private fields and
 * matching get/set pairs. Nothing validates or converts values: each setter stores its argument as
 * given, including null, and each getter returns that same reference. It implements Serializable
 * without a declared serialVersionUID, so the JVM derives the version from the class shape, and
 * adding, removing or retyping a field makes previously serialized instances unreadable. toString
 * joins every field into one line for logging.
 */
package com.example.yahu.entity;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so each Object-typed field below must hold
 * a Serializable value or null when the bean is written; otherwise writeObject throws
 * NotSerializableException.
 */
public class DoctorBean implements Serializable{
    private  String id;
    private String userName;
    private String password;
    private String trueName;
    /**
     * age, sex, phone and lisence are typed Object, so they accept whatever a caller or data
     * mapper supplies, for example an Integer 35 or a String "35". Code that reads them must check
     * the runtime type before casting.
     */
    private Object age;
    private Object sex;
    private Object phone;
    private Object lisence;
    private String major;
    private String isDirectors;
    /**
     * hospitalId and sectionId are plain String keys, and sectionName is stored separately, so
     * nothing here keeps a name in step with its id.
     */
    private String hospitalId;
    private String career;
    private String sectionId;
    private String sectionName;
    private String headPhoto;
    /**
     * createTime is a boxed Long, so it can be null, and unboxing it into a long without a check
     * throws NullPointerException.
     */
    private Long createTime;
    private String manager;

    /**
     * Fourteen Object slots, a Morning and an Afternoon field for each of the seven day prefixes
     * mon, tues, wednes, thurs, fir, satur and sun. This class never interprets their values, so
     * what a slot holds is decided entirely by whoever sets it.
     */
    private Object monMorning;
    private Object monAfternoon;
    private Object tuesMorning;
    private Object tuesAfternoon;
    private Object wednesMorning;
    private Object wednesAfternoon;
    private Object thursMorning;
    private Object thursAfternoon;
    private Object firMorning;
    private Object firAfternoon;
    private Object saturMorning;
    private Object saturAfternoon;
    private Object sunMorning;
    private Object sunAfternoon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }

    public Object getSex() {
        return sex;
    }

    public void setSex(Object sex) {
        this.sex = sex;
    }

    public Object getPhone() {
        return phone;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public Object getLisence() {
        return lisence;
    }

    public void setLisence(Object lisence) {
        this.lisence = lisence;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getIsDirectors() {
        return isDirectors;
    }

    public void setIsDirectors(String isDirectors) {
        this.isDirectors = isDirectors;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }
    /**
     * The slot accessors are plain pass-throughs like the rest, and a slot that was never set
     * returns null.
     */
    public Object getMonMorning() {
        return monMorning;
    }

    public void setMonMorning(Object monMorning) {
        this.monMorning = monMorning;
    }

    public Object getMonAfternoon() {
        return monAfternoon;
    }

    public void setMonAfternoon(Object monAfternoon) {
        this.monAfternoon = monAfternoon;
    }

    public Object getTuesMorning() {
        return tuesMorning;
    }

    public void setTuesMorning(Object tuesMorning) {
        this.tuesMorning = tuesMorning;
    }

    public Object getTuesAfternoon() {
        return tuesAfternoon;
    }

    public void setTuesAfternoon(Object tuesAfternoon) {
        this.tuesAfternoon = tuesAfternoon;
    }

    public Object getWednesMorning() {
        return wednesMorning;
    }

    public void setWednesMorning(Object wednesMorning) {
        this.wednesMorning = wednesMorning;
    }

    public Object getWednesAfternoon() {
        return wednesAfternoon;
    }

    public void setWednesAfternoon(Object wednesAfternoon) {
        this.wednesAfternoon = wednesAfternoon;
    }

    public Object getThursMorning() {
        return thursMorning;
    }

    public void setThursMorning(Object thursMorning) {
        this.thursMorning = thursMorning;
    }

    public Object getThursAfternoon() {
        return thursAfternoon;
    }

    public void setThursAfternoon(Object thursAfternoon) {
        this.thursAfternoon = thursAfternoon;
    }

    public Object getFirMorning() {
        return firMorning;
    }

    public void setFirMorning(Object firMorning) {
        this.firMorning = firMorning;
    }

    public Object getFirAfternoon() {
        return firAfternoon;
    }

    public void setFirAfternoon(Object firAfternoon) {
        this.firAfternoon = firAfternoon;
    }

    public Object getSaturMorning() {
        return saturMorning;
    }

    public void setSaturMorning(Object saturMorning) {
        this.saturMorning = saturMorning;
    }

    public Object getSaturAfternoon() {
        return saturAfternoon;
    }

    public void setSaturAfternoon(Object saturAfternoon) {
        this.saturAfternoon = saturAfternoon;
    }

    public Object getSunMorning() {
        return sunMorning;
    }

    public void setSunMorning(Object sunMorning) {
        this.sunMorning = sunMorning;
    }

    public Object getSunAfternoon() {
        return sunAfternoon;
    }

    public void setSunAfternoon(Object sunAfternoon) {
        this.sunAfternoon = sunAfternoon;
    }

    /**
     * String fields print inside single quotes, while major, career, headPhoto, createTime and
     * every Object field print bare. A null therefore shows differently by group: a missing
     * trueName gives trueName='null', but a missing age gives age=null.
     */
    @Override
    public String toString() {
        return "DoctorBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", trueName='" + trueName + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                ", phone=" + phone +
                ", lisence=" + lisence +
                ", major=" + major +
                ", isDirectors='" + isDirectors + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", career=" + career +
                ", sectionId='" + sectionId + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", headPhoto=" + headPhoto +
                ", createTime=" + createTime +
                ", manager='" + manager + '\'' +
                ", monMorning=" + monMorning +
                ", monAfternoon=" + monAfternoon +
                ", tuesMorning=" + tuesMorning +
                ", tuesAfternoon=" + tuesAfternoon +
                ", wednesMorning=" + wednesMorning +
                ", wednesAfternoon=" + wednesAfternoon +
                ", thursMorning=" + thursMorning +
                ", thursAfternoon=" + thursAfternoon +
                ", firMorning=" + firMorning +
                ", firAfternoon=" + firAfternoon +
                ", saturMorning=" + saturMorning +
                ", saturAfternoon=" + saturAfternoon +
                ", sunMorning=" + sunMorning +
                ", sunAfternoon=" + sunAfternoon +
                '}';
    }
}
