/*
 * Carries four strings, a state, an admin id and two address values, with plain accessors that
 * store and return exactly what was given, null included, with no checks or parsing.
 */
package com.main.assistant.data.model;

public class LockInfo {

    private String state;
    private String adminID;
    private String address_f;
    private String address_s;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAdminID() {
        return adminID;
    }

    public void setAdminID(String adminID) {
        this.adminID = adminID;
    }

    public String getAddress_f() {
        return address_f;
    }

    public void setAddress_f(String address_f) {
        this.address_f = address_f;
    }

    public String getAddress_s() {
        return address_s;
    }

    public void setAddress_s(String address_s) {
        this.address_s = address_s;
    }
}
