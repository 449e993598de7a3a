/*
 * Carries a single state string, null until set.
 */
package com.main.assistant.data.model;

public class EUpRecord {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
