package com.example.yahu.entity;

/**
 * One bookable time slot of a day. bookingTime is "yyyy-MM-dd", the start and end times "HH:mm";
 * number is the slot's index in the day (below 5 morning, above 4 afternoon); peopleCount booked of
 * peopleSum places.
 */
public class AppointTimesBean {
    private String bookingTime;
    private Integer number;
    private String bookingStartTime;
    private String bookingEndTime;
    private Integer peopleCount;
    private Integer peopleSum;

    public String getBookingTime() {
        return bookingTime;
    }

    public Integer getNumber() {
        return number;
    }

    public String getBookingStartTime() {
        return bookingStartTime;
    }

    public String getBookingEndTime() {
        return bookingEndTime;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public Integer getPeopleSum() {
        return peopleSum;
    }
}
