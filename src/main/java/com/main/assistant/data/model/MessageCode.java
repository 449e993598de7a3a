/*
 * Pairs a code string with a phone string and a long time value, all supplied by the constructor.
 * Nothing here compares the time against a clock, so any expiry check has to be done by the caller
 * using getTime.
 */
package com.main.assistant.data.model;

public class MessageCode {

    private String code;
    private String phone;
    private long time;

    public MessageCode(String code, String phone, long time) {
        this.code = code;
        this.phone = phone;
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
