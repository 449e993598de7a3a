/*
 * Holds state, password and number as three independent strings, null until set; no field is
 * checked or derived from another.
 */
package com.main.assistant.data.model;

public class TempKey {

    private String state;
    private String password;
    private String number;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
