/*
 * Four strings, state, adminID, id and mess, each null until set, with no checks.
 */
package com.main.assistant.data.model;

public class Door_GetAdminId {

    private String state;
    /**
     * adminID and id are separate values, and nothing here relates one to the other.
     */
    private String adminID;
    private String id;
    private String mess;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMess() {
        return mess;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }
}
