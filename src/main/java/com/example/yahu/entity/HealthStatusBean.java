package com.example.yahu.entity;

import java.io.Serializable;

/**
 * One point of a health statistic: key is a date "yyyy-MM-dd" (or a category word such as
 * "exception" for the pie), value a number as text.
 */
public class HealthStatusBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "HealthStatusBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
