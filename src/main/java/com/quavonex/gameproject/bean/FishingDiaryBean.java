/*
 * Holds one fishing diary entry's text fields and creation time; each getter returns what its
 * setter stored.
 */
package com.quavonex.gameproject.bean;

/**
 * One fishing diary entry; createTime in milliseconds.
 */
public class FishingDiaryBean {
    /**
     * These text fields are null until set.
     */
    private String title;
    private String location;
    private String weather;
    private String fishType;
    private String content;
    /**
     * Starts at 0 until set; DateFormatUtil.formatDate turns a value like this into a yyyy-MM-dd
     * day.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getFishType() {
        return fishType;
    }

    public void setFishType(String fishType) {
        this.fishType = fishType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
