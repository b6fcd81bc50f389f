/*
 * A serializable treatment visit record. It holds section, patient, doctor, state, time and
 * disease as Strings, plus two lists: EatRemindObj entries for drugs and MeasureRemindObj entries
 * for measurement items. Serializing a TreatRecordBean also serializes every list element, so both
 * nested classes implement Serializable; an element type without it would make writeObject throw
 * NotSerializableException. All values are stored exactly as set, with no parsing or validation.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

//就诊记录
public class TreatRecordBean implements Serializable {

  /**
   * sectionName : 呼吸内科
   * treatmentState : 3
   * treatTime : 2019/12/20 13:53:18
   * patientDisease : 感觉疾病
   * drugsList : [{"drugsName":"氨氯地平","daySecond":"0","secondSlice":"0","adviceInfo":"医嘱信息","startTime":"2019-12-19","endTime":"2019-12-21","drugsId":"1234","prId":"1234","rmId":"1234"}]
   * itemsList : [{"measureProject":"血压测量","maYfpc":"3次/天","adviceInfo":"关注血压","startTime":"2019-12-19","endTime":"2019-12-21","prId":"1234","rmId":"1234"}]
   */
  private String sectionName;
  /**
   * This field is public and also has a getter and setter, so direct access and setPatientName
   * both change the same value.
   */
  public String patientName;
  private String seeDoctor;

  /**
   * These accessors come before the patientDisease declaration further down; Java allows this
   * because field order inside a class does not matter to methods.
   */
  public String getPatientDisease() {
    return patientDisease;
  }

  public void setPatientDisease(String patientDisease) {
    this.patientDisease = patientDisease;
  }

  public String getSectionName() {
    return sectionName;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }

  /**
   * trueName and seeDoctor are not in the sample above and stay null unless they are set.
   */
  private String trueName;
  /**
   * treatmentState and treatTime are plain text, and nothing here parses them. Sorting by
   * treatTime compares strings, not times.
   */
  private String treatmentState;
  private String treatTime;
  private String patientDisease;
  /**
   * Both lists are stored by reference: setDrugsList keeps the caller's list and getDrugsList
   * returns that same list, so changes made on either side show in both places. Each list is null
   * until it is set.
   */
  private List<EatRemindObj> drugsList;
  private List<MeasureRemindObj> itemsList;

  public String getTrueName() {
    return trueName;
  }

  public String getPatientName() {
    return patientName;
  }

  public void setPatientName(String patientName) {
    this.patientName = patientName;
  }

  public String getSeeDoctor() {
    return seeDoctor;
  }

  public void setSeeDoctor(String seeDoctor) {
    this.seeDoctor = seeDoctor;
  }

  public void setTrueName(String trueName) {
    this.trueName = trueName;
  }

  public String getTreatmentState() {
    return treatmentState;
  }

  public void setTreatmentState(String treatmentState) {
    this.treatmentState = treatmentState;
  }

  public String getTreatTime() {
    return treatTime;
  }

  public void setTreatTime(String treatTime) {
    this.treatTime = treatTime;
  }

  public List<EatRemindObj> getDrugsList() {
    return drugsList;
  }

  public void setDrugsList(List<EatRemindObj> drugsList) {
    this.drugsList = drugsList;
  }

  public List<MeasureRemindObj> getItemsList() {
    return itemsList;
  }

  public void setItemsList(List<MeasureRemindObj> itemsList) {
    this.itemsList = itemsList;
  }

  /**
   * Embeds each list's own toString, which calls toString on every element, so a long list
   * produces a long string.
   */
  @Override
  public String toString() {
    return "TreatRecordBean{" +
        "sectionName='" + sectionName + '\'' +
        ", patientName='" + patientName + '\'' +
        ", seeDoctor='" + seeDoctor + '\'' +
        ", trueName='" + trueName + '\'' +
        ", treatmentState='" + treatmentState + '\'' +
        ", treatTime='" + treatTime + '\'' +
        ", patientDisease='" + patientDisease + '\'' +
        ", drugsList=" + drugsList +
        ", itemsList=" + itemsList +
        '}';
  }

  /**
   * One drug entry in a visit. It holds name, daySecond, secondSlice, advice text, start and end,
   * drugsId, prId and rmId, plus drugsGuige, unit and remarks, all as Strings.
   */
  public static class EatRemindObj implements Serializable {

    /**
     * drugsName : 氨氯地平
     * daySecond : 0
     * secondSlice : 0
     * adviceInfo : 医嘱信息
     * startTime : 2019-12-19
     * endTime : 2019-12-21
     * drugsId : 1234
     * prId : 1234
     * rmId : 1234
     */

    private String drugsName;
    /**
     * daySecond and secondSlice hold numbers as text, like the sample value "0". Code that needs
     * arithmetic must parse them and handle null or non-numeric input.
     */
    private String daySecond;
    private String secondSlice;
    private String adviceInfo;
    /**
     * startTime and endTime are text in the sample's zero-padded year-month-day form. Comparing
     * them as strings puts them in date order only as long as every value keeps that exact form.
     */
    private String startTime;
    private String endTime;
    /**
     * drugsId, prId and rmId are kept as opaque strings; this class never compares or converts
     * them.
     */
    private String drugsId;
    private String prId;
    private String rmId;
    private String drugsGuige;
    private String drugsUnit;
    private String remarks;

    /**
     * drugsUnit, remarks and drugsGuige match the same-named fields in RelMedcineBean, but nothing
     * here copies values between the two classes.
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

    /**
     * Prints all twelve fields in declaration order, with a null field shown as 'null'.
     */
    @Override
    public String toString() {
      return "EatRemindObj{" +
          "drugsName='" + drugsName + '\'' +
          ", daySecond='" + daySecond + '\'' +
          ", secondSlice='" + secondSlice + '\'' +
          ", adviceInfo='" + adviceInfo + '\'' +
          ", startTime='" + startTime + '\'' +
          ", endTime='" + endTime + '\'' +
          ", drugsId='" + drugsId + '\'' +
          ", prId='" + prId + '\'' +
          ", rmId='" + rmId + '\'' +
          ", drugsGuige='" + drugsGuige + '\'' +
          ", drugsUnit='" + drugsUnit + '\'' +
          ", remarks='" + remarks + '\'' +
          '}';
    }
  }

  /**
   * One measurement item in a visit. It holds the project name, maYfpc, advice, start and end,
   * prId and rmId, plus state, patientName and patientPhone, which the sample does not include.
   */
  public static class MeasureRemindObj implements Serializable {

    /**
     * measureProject : 血压测量
     * maYfpc : 3次/天
     * adviceInfo : 关注血压
     * startTime : 2019-12-19
     * endTime : 2019-12-21
     * prId : 1234
     * rmId : 1234
     */

    private String measureProject;
    /**
     * Kept as free text, like the sample's per-day string; nothing here parses it.
     */
    private String maYfpc;
    private String adviceInfo;
    private String startTime;
    private String endTime;
    private String prId;
    private String rmId;
    /**
     * state is a String with no fixed set of values in this class. Any comparison has to match the
     * exact text the source sends.
     */
    private String state;
    private String patientName;
    private String patientPhone;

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

    public String getState() {
      return state;
    }

    public void setState(String state) {
      this.state = state;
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
     * Includes patientName and patientPhone, so logging an item writes those values too.
     */
    @Override
    public String toString() {
      return "MeasureRemindObj{" +
          "measureProject='" + measureProject + '\'' +
          ", maYfpc='" + maYfpc + '\'' +
          ", adviceInfo='" + adviceInfo + '\'' +
          ", startTime='" + startTime + '\'' +
          ", endTime='" + endTime + '\'' +
          ", prId='" + prId + '\'' +
          ", rmId='" + rmId + '\'' +
          ", state='" + state + '\'' +
          ", patientName='" + patientName + '\'' +
          ", patientPhone='" + patientPhone + '\'' +
          '}';
    }
  }
}
