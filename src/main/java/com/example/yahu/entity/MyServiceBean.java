package com.example.yahu.entity;

/**
 * The hospital's customer service: two phone numbers and the opening times for weekdays, Saturday
 * (openingTime1) and Sunday (openingTime2); the latter two may be the text "null".
 */
public class MyServiceBean {
    private String phoneNumber;
    private String yzPhone;
    private String openingTime;
    private String openingTime1;
    private String openingTime2;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getYzPhone() {
        return yzPhone;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getOpeningTime1() {
        return openingTime1;
    }

    public String getOpeningTime2() {
        return openingTime2;
    }
}
