/*
 * Holds a string cha_id and name plus an int picId, which defaults to 0 until set.
 */
package com.main.assistant.data.model;

public class CharacteristicBean {

    private String cha_id;
    private String name;
    /**
     * An int, unlike the string picture fields of other beans.
     */
    private int picId;

    public String getCha_id() {
        return cha_id;
    }

    public void setCha_id(String cha_id) {
        this.cha_id = cha_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
