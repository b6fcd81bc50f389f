/*
 * A serializable record for one related patient. It holds ids, name, card id, hospital id and
 * name, phone, patientIds and relationships, all as Strings with plain accessors and no checks.
 */
package com.example.yahu.entity;

import java.io.Serializable;

//相关老人
public class RelativePatientBean implements Serializable {

  /**
   * Java serialization maps objects by field name. With no serialVersionUID declared, renaming or
   * adding a field also changes the computed class version, and streams written earlier then fail
   * to deserialize.
   */
  private String id;
  private String patientName;
  private String cardId;
  private String hospitalId;
  /**
   * hosptitalName is spelled this way, and getHosptitalName and setHosptitalName use the same
   * spelling.
   */
  private String hosptitalName;
  private String patientPhone;
  /**
   * patientIds and relationships are single Strings; nothing here splits them, so whoever fills
   * them decides any multi-value format.
   */
  private String patientIds;
  private String relationships;

  public String getPatientPhone() {
    return patientPhone;
  }

  public void setPatientPhone(String patientPhone) {
    this.patientPhone = patientPhone;
  }

  public String getHospitalId() {
    return hospitalId;
  }

  public void setHospitalId(String hospitalId) {
    this.hospitalId = hospitalId;
  }

  public String getHosptitalName() {
    return hosptitalName;
  }

  public void setHosptitalName(String hosptitalName) {
    this.hosptitalName = hosptitalName;
  }

  public String getPatientIds() {
    return patientIds;
  }

  public void setPatientIds(String patientIds) {
    this.patientIds = patientIds;
  }

  public String getRelationships() {
    return relationships;
  }

  public void setRelationships(String relationships) {
    this.relationships = relationships;
  }

  public String getCardId() {
    return cardId;
  }

  public void setCardId(String cardId) {
    this.cardId = cardId;
  }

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

  /**
   * Prints all eight fields, with a null field shown as 'null'.
   */
  @Override
  public String toString() {
    return "RelativePatientBean{" +
        "id='" + id + '\'' +
        ", patientName='" + patientName + '\'' +
        ", cardId='" + cardId + '\'' +
        ", hospitalId='" + hospitalId + '\'' +
        ", hosptitalName='" + hosptitalName + '\'' +
        ", patientPhone='" + patientPhone + '\'' +
        ", patientIds='" + patientIds + '\'' +
        ", relationships='" + relationships + '\'' +
        '}';
  }
}
