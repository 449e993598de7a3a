/*
 * Carries four string values from one lookup: isContains, currentTime, duration and url. Each is
 * stored and returned unchanged.
 */
package com.main.assistant.data.model;

public class WhiteResult {

    /**
     * Held as text rather than a boolean, so any test must compare the string itself.
     */
    private String isContains;
    /**
     * Time values stay strings; no parsing or units are applied here.
     */
    private String currentTime;
    private String duration;
    private String url;

    public String getIsContains() {
        return isContains;
    }

    public void setIsContains(String isContains) {
        this.isContains = isContains;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
