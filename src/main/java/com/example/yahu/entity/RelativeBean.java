/*
 * Mutable request body for saveRelativeInform, sent whole as the @Body of that POST. It has a
 * getter and setter for each of its nine text fields and no constructor of its own, so callers
 * build it empty and fill it field by field. Compared with the MyRelativeBean reply it adds the
 * relative's own id and the hospital and patient it belongs to. The server replies with the
 * relative's id as data.
 */
package com.example.yahu.entity;

/**
 * A relative's details as sent to saveRelativeInform (id empty for a new relative).
 */
public class RelativeBean {
    /**
     * Empty for a new relative; set it to the id the server returned to save changes to that
     * relative rather than add another.
     */
    private String id;
    private String hospitalId;
    private String patientId;
    private String familyName;
    private String familyAge;
    private String familyPhone;
    private String relationship;
    /**
     * Holds the same-city answer 是 or 否, as MyRelativeBean.country does.
     */
    private String country;
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyAge() {
        return familyAge;
    }

    public void setFamilyAge(String familyAge) {
        this.familyAge = familyAge;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "RelativeBean{" +
                "id='" + id + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", patientId='" + patientId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyAge='" + familyAge + '\'' +
                ", familyPhone='" + familyPhone + '\'' +
                ", relationship='" + relationship + '\'' +
                ", country='" + country + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
