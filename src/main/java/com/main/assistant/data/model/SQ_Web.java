/*
 * Pairs a state string with a url string, both null until set; nothing checks the url's format.
 */
package com.main.assistant.data.model;

public class SQ_Web {

    private String state;
    private String url;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
