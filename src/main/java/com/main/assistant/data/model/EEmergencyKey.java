/*
 * Holds an int state and a password string. The state defaults to 0, unlike the string state of
 * sibling beans.
 */
package com.main.assistant.data.model;

public class EEmergencyKey {

    private int state;
    private String password;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
