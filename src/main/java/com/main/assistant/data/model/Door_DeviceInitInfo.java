/*
 * A flat holder of a state string, an int id, two address strings and an admin id string. Each is
 * exposed through a getter and setter that store the value unchanged.
 */
package com.main.assistant.data.model;

public class Door_DeviceInitInfo {

    private String state;
    /**
     * Because it is an int, id reads as 0 until setId is called, while the strings start null.
     */
    private int id;
    private String address_s;
    private String address_f;
    private String adminID;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
