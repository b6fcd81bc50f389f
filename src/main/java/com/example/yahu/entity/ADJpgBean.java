package com.example.yahu.entity;

/**
 * One home banner: imageAddress the picture path under the download prefix, imageUrl the page it opens
 * (may be empty), voiceUrl a web page shown in RelativeWebActivity.
 */
public class ADJpgBean {
    private String imageAddress;
    private String imageUrl;
    private String voiceUrl;

    public String getImageAddress() {
        return imageAddress;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
