/*
 * Wraps a single phone string, null until set.
 */
package com.main.assistant.data.model;

public class B_phone {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
