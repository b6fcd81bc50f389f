/*
 * Event message carrying an integer status, taken from the codes declared here, plus an optional
 * payload object. The status is set at construction and both fields stay mutable afterwards.
 */
package com.example.yahu.utils;

public class EventData {

    /**
     * The thirteen codes cover 11 to 23 with no duplicates, so a receiver can tell events apart by
     * comparing getStatus with these values.
     */
    public static final int DOWN_LOAD = 18;
    public static final int NEW_MESSAGE = 20;
    public static final int ALL_MESSAGE_READ = 22;
    public static final int UPDATE_OK = 23;
    public static final int EVENT_MUSIC = 17;

    public static final int MEDCINE_EXCUTE = 16;
    public static final int MUSIC_RECEIVE_START = 15;
    public static final int MEDCINE_RECEIVE_START = 11;
	public static final int MEASURE_RECEIVE_START = 13;

    public static final int MEDCINE_RECEIVE_STOP = 12;
    public static final int MEASURE_RECEIVE_STOP = 14;
    public static final int SCREEN_ON = 19;

    public static final int NEW_ACTIVE = 21;
    private int status;

    public EventData(int status) {
        super();
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Payload for the event; it stays null until setObject is called.
     */
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

}
