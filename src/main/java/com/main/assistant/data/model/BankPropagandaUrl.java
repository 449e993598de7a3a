/*
 * Two strings, state and messageJson. Here messageJson is a single string, not a list of entries.
 */
package com.main.assistant.data.model;

public class BankPropagandaUrl {

    private String state;
    private String messageJson;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }
}
