/*
 * One intake record: an id, an intake time as a boxed long that may be null, and an execution
 * state kept as free text, all unchecked.
 */
package com.example.yahu.entity;

import java.io.Serializable;

/**
 * 服药item
 */

public class MedicineItemBean implements Serializable {
    private String id;
    private Long eatTime;
    private String executeState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getEatTime() {
        return eatTime;
    }

    public void setEatTime(Long eatTime) {
        this.eatTime = eatTime;
    }

    public String getExecuteState() {
        return executeState;
    }

    public void setExecuteState(String executeState) {
        this.executeState = executeState;
    }

    @Override
    public String toString() {
        // The output prefix is the literal shown, not the class name, so searching logs for
        // MedicineItemBean will not find these entries.
        return "medecineItem{" +
                "id='" + id + '\'' +
                ", eatTime=" + eatTime +
                ", executeState='" + executeState + '\'' +
                '}';
    }
}
