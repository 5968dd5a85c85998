/*
 * Holds one schedule; ScheduleStore saves and loads it with Gson, which maps these fields by name
 * to the stored JSON.
 */
package com.quavonex.gameproject.bean;

/**
 * One schedule: time as HH:mm, date as yyyy-MM-dd.
 */
public class AlmanacScheduleBean {
    /**
     * Null until ScheduleStore.addSchedule assigns a UUID; getScheduleById and updateSchedule
     * match on it.
     */
    private String id;
    private String title;
    private String time;
    private String date;
    /**
     * False for a new schedule; the editor keeps the loaded value when saving.
     */
    private boolean completed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
