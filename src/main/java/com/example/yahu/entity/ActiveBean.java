package com.example.yahu.entity;

/**
 * One hospital activity. activeType is "会议型" (meeting) or "坐诊型" (clinic), activeTime the
 * clinic's time slots joined by commas, activeMaxPeople the places as text, description HTML,
 * logoImg the logo path under the download prefix.
 */
public class ActiveBean {
    private String id;
    private String title;
    private String activeDate;
    private String activeType;
    private String activeMaxPeople;
    private String activeTime;
    private String description;
    private String logoImg;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getActiveType() {
        return activeType;
    }

    public String getActiveMaxPeople() {
        return activeMaxPeople;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoImg() {
        return logoImg;
    }
}
