/*
 * Holds a single message string that is set and read back unchanged.
 */
package com.main.assistant.data.model;

public class YLMessage {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
