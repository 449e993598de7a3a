/*
 * A flat holder of sixteen string fields, each with one getter and one setter. There is no
 * constructor or logic, so every value is null until set, no field depends on another, and setting
 * one never changes the rest. The accessor order differs from the declaration order, which has no
 * effect on behaviour.
 */
package com.main.assistant.data.model;

public class B_login_entranceguard_bean {
    private String adcUserid;
    private String eceResult;
    private String ac_id;
    private String entranceCompCode;
    private String b_id;
    private String hx_id;
    /**
     * entrance_uname, entrance_pwd and entranceGeneralPwd are stored exactly as given, since the
     * setters apply no transformation.
     */
    private String entrance_uname;
    private String entrance_pwd;
    private String muserid;
    /**
     * It is held as a string, so its format is whatever the setter received; nothing here checks
     * or normalizes it.
     */
    private String mac;
    private String mobile;
    private String entranceGeneralPwd;
    /**
     * state, like eceResult, is text, so callers compare it as a string rather than as a number or
     * flag.
     */
    private String state;
    private String entranceuid;
    /**
     * roles and admin are strings as well, so any permission decision made from them is done by
     * callers parsing text.
     */
    private String roles;
    private String admin;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getHx_id() {
        return hx_id;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }

    public String getAc_id() {
        return ac_id;
    }

    public void setAc_id(String ac_id) {
        this.ac_id = ac_id;
    }

    public String getEntranceCompCode() {
        return entranceCompCode;
    }

    public void setEntranceCompCode(String entranceCompCode) {
        this.entranceCompCode = entranceCompCode;
    }

    public String getEntrance_uname() {
        return entrance_uname;
    }

    public void setEntrance_uname(String entrance_uname) {
        this.entrance_uname = entrance_uname;
    }

    public String getEntrance_pwd() {
        return entrance_pwd;
    }

    public void setEntrance_pwd(String entrance_pwd) {
        this.entrance_pwd = entrance_pwd;
    }

    public String getMuserid() {
        return muserid;
    }

    public void setMuserid(String muserid) {
        this.muserid = muserid;
    }

    public String getEceResult() {
        return eceResult;
    }

    public void setEceResult(String eceResult) {
        this.eceResult = eceResult;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEntranceGeneralPwd() {
        return entranceGeneralPwd;
    }

    public void setEntranceGeneralPwd(String entranceGeneralPwd) {
        this.entranceGeneralPwd = entranceGeneralPwd;
    }

    public String getEntranceuid() {
        return entranceuid;
    }

    public void setEntranceuid(String entranceuid) {
        this.entranceuid = entranceuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAdcUserid() {
        return adcUserid;
    }

    public void setAdcUserid(String adcUserid) {
        this.adcUserid = adcUserid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }
}
