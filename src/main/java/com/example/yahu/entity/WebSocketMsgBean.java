package com.example.yahu.entity;

/**
 * One message pushed by the server over the websocket (frames are JSON arrays of these). type is
 * "notice", "madvice", "newEvent" or another kind; content is shown in the notification; patientId
 * names the patient the message is about (read by the relative service).
 */
public class WebSocketMsgBean {
    private String type;
    private String content;
    private String patientId;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getPatientId() {
        return patientId;
    }
}
