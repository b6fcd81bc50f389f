package com.example.yahu.entity;

import java.io.Serializable;

/**
 * One department of the hospital. Passed between screens as a Serializable extra "hospital_dpt";
 * sectionCode holds the path of the department's picture under the download prefix.
 */
public class DepartmentBean implements Serializable {
    private String id;
    private String sectionName;
    private String sectionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionCode() {
        return sectionCode;
    }
}
