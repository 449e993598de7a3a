/*
 * Holds eleven strings: a state and ten further values such as id, city, cityValue and phone.
 * There is no constructor or logic. All fields start null and are filled one by one through
 * setters, so a missing value leaves that field null rather than empty.
 */
package com.main.assistant.data.model;

public class LoginBean {

    private String state;
    private String id;
    /**
     * gz_id and hx_id are separate from id, and each must be set on its own.
     */
    private String gz_id;
    private String hx_id;
    /**
     * city and cityValue are independent strings; nothing here keeps them consistent, so setting
     * one does not update the other.
     */
    private String city;
    private String cityValue;
    private String phone;
    private String nc;
    private String service_phone;
    private String sfz;
    private String xm;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGz_id() {
        return gz_id;
    }

    public void setGz_id(String gz_id) {
        this.gz_id = gz_id;
    }

    public String getHx_id() {
        return hx_id;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityValue() {
        return cityValue;
    }

    public void setCityValue(String cityValue) {
        this.cityValue = cityValue;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
