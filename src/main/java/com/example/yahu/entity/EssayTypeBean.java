package com.example.yahu.entity;

/**
 * One essay category: dataDesc the tab text, dataValue the value sent when listing essays.
 */
public class EssayTypeBean {
    private String dataDesc;
    private String dataValue;

    public String getDataDesc() {
        return dataDesc;
    }

    public void setDataDesc(String dataDesc) {
        this.dataDesc = dataDesc;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
