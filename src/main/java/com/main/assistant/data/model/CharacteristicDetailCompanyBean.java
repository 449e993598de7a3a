/*
 * Three strings (address, bgphoto and pathurl), each null until set, with no parsing or checks.
 */
package com.main.assistant.data.model;

public class CharacteristicDetailCompanyBean {

    private String address;
    private String bgphoto;
    /**
     * pathurl is kept as plain text, and nothing here checks that it is well formed.
     */
    private String pathurl;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBgphoto() {
        return bgphoto;
    }

    public void setBgphoto(String bgphoto) {
        this.bgphoto = bgphoto;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }
}
