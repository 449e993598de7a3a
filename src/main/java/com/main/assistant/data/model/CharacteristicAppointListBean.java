/*
 * Flat holder of ten strings for one list row, with no logic, and all stay null until set.
 */
package com.main.assistant.data.model;

public class CharacteristicAppointListBean {

    private String id;
    private String b_id;
    /**
     * orderid is separate from id, and nothing here links or checks them.
     */
    private String orderid;
    private String shopname;
    private String name;
    private String vname;
    /**
     * phone is unformatted text with no validation.
     */
    private String phone;
    /**
     * riqi and time are two raw strings kept apart, so combining them into one moment is left to
     * callers.
     */
    private String riqi;
    private String time;
    /**
     * state is a string, so checks against codes need equals, and a null state must be handled
     * before calling a method on it.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
