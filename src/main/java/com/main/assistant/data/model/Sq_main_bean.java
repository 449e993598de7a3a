/*
 * Holds state and improveInfo as Integer, four strings, and a nested Sq_main_self_big_bean under
 * comuntuCustomer. The nested object is held by reference, so changes made to it show through this
 * object.
 */
package com.main.assistant.data.model;

public class Sq_main_bean extends BaseClase {

    private static final long serialVersionUID = 1L;
    /**
     * Integer, not int: an absent value stays null, and unboxing it, as in int s = getState(),
     * throws NullPointerException. improveInfo follows the same rule.
     */
    private Integer state;
    private String bid;
    private Integer improveInfo;
    private String sq_id;
    private String name;
    private String is_open;
    private Sq_main_self_big_bean comuntuCustomer;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public Integer getImproveInfo() {
        return improveInfo;
    }

    public void setImproveInfo(Integer improveInfo) {
        this.improveInfo = improveInfo;
    }

    public String getSq_id() {
        return sq_id;
    }

    public void setSq_id(String sq_id) {
        this.sq_id = sq_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public Sq_main_self_big_bean getComuntuCustomer() {
        return comuntuCustomer;
    }

    public void setComuntuCustomer(Sq_main_self_big_bean comuntuCustomer) {
        this.comuntuCustomer = comuntuCustomer;
    }
}
