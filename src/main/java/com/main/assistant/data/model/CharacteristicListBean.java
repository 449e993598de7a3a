/*
 * Five strings for one list entry, each null until set and none validated.
 */
package com.main.assistant.data.model;

public class CharacteristicListBean {

    private String b_id;
    private String name;
    private String phone;
    /**
     * count is a string, so numeric use needs a parse. Integer.parseInt throws
     * NumberFormatException on non-digit text and on null alike.
     */
    private String count;
    /**
     * picUrl is stored as-is, and nothing here checks or resolves it.
     */
    private String picUrl;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
