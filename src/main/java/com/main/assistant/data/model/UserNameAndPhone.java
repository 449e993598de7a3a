/*
 * Pairs a username string with a phone string; both start null and neither is validated.
 */
package com.main.assistant.data.model;

public class UserNameAndPhone {

    private String username;
    private String phone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
