/*
 * Holds a state string and a message string; both are null until their setters run.
 */
package com.main.assistant.data.model;

public class Owner {

    private String state;
    private String message;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
