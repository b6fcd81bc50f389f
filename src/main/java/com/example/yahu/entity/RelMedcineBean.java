/*
 * A serializable record for one related medication entry. It pairs a dose time and drug details
 * with the patient's name and phone. Every field is a plain getter/setter pair with no validation
 * or conversion.
 */
package com.example.yahu.entity;

import java.io.Serializable;

//用药提醒首页 相关用药
public class RelMedcineBean implements Serializable {


  /**
   * eatTime : 1576816221000
   * secondSlice : 晚餐后
   * numberSecond : 1
   * drugsName : 氨氯地平5mg
   * executeState : 2
   */

  private Long eatTime;
  /**
   * secondSlice, numberSecond and executeState are all Strings, even though the sample shows
   * executeState as 2. Callers must therefore compare text, for example
   * "2".equals(getExecuteState()), and not numbers.
   */
  private String secondSlice;
  private String numberSecond;
  private String drugsName;
  private String executeState;
  private String patientName;
  private String patientPhone;
  private String drugsGuige;
  private String drugsUnit;
  private String remarks;


  /**
   * drugsUnit, remarks and drugsGuige are not in the sample above. They stay null unless something
   * calls their setters.
   */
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

  /**
   * Returns a boxed Long that is null until it is set. Assigning it straight to a primitive long
   * unboxes it and throws a NullPointerException when it is null.
   */
  public Long getEatTime() {
    return eatTime;
  }

  public void setEatTime(Long eatTime) {
    this.eatTime = eatTime;
  }

  public String getSecondSlice() {
    return secondSlice;
  }

  public void setSecondSlice(String secondSlice) {
    this.secondSlice = secondSlice;
  }

  public String getNumberSecond() {
    return numberSecond;
  }

  public void setNumberSecond(String numberSecond) {
    this.numberSecond = numberSecond;
  }

  public String getDrugsName() {
    return drugsName;
  }

  public void setDrugsName(String drugsName) {
    this.drugsName = drugsName;
  }

  public String getExecuteState() {
    return executeState;
  }

  public void setExecuteState(String executeState) {
    this.executeState = executeState;
  }

  public String getPatientName() {
    return patientName;
  }

  public void setPatientName(String patientName) {
    this.patientName = patientName;
  }

  public String getPatientPhone() {
    return patientPhone;
  }

  public void setPatientPhone(String patientPhone) {
    this.patientPhone = patientPhone;
  }

  /**
   * Lists every field, including patientName and patientPhone, so logging this object writes those
   * values into the log.
   */
  @Override
  public String toString() {
    return "RelMedcineBean{" +
        "eatTime=" + eatTime +
        ", secondSlice='" + secondSlice + '\'' +
        ", numberSecond='" + numberSecond + '\'' +
        ", drugsName='" + drugsName + '\'' +
        ", executeState='" + executeState + '\'' +
        ", patientName='" + patientName + '\'' +
        ", patientPhone='" + patientPhone + '\'' +
        ", drugsGuige='" + drugsGuige + '\'' +
        ", drugsUnit='" + drugsUnit + '\'' +
        ", remarks='" + remarks + '\'' +
        '}';
  }
}
