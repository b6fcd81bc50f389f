/*
 * Read-only reply holder, the item type of both the getRelativeList and getFamilyInform replies;
 * all six fields are text with getters only.
 */
package com.example.yahu.entity;

/**
 * A relative of the patient as the server holds it. country holds the "same city" answer (是/否).
 */
public class MyRelativeBean {
    private String familyName;
    private String familyAge;
    private String familyPhone;
    private String relationship;
    private String country;
    private String distance;

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyAge() {
        return familyAge;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getCountry() {
        return country;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Each text field is wrapped in single quotes, so a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "MyRelativeBean{" +
                "familyName='" + familyName + '\'' +
                ", familyAge='" + familyAge + '\'' +
                ", familyPhone='" + familyPhone + '\'' +
                ", relationship='" + relationship + '\'' +
                ", country='" + country + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
