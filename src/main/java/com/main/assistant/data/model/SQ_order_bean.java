/*
 * Holds one order as ten strings, from orderid and payname through amount, start and end times,
 * riqi, name, shopname, longs and address_text. Values are stored exactly as given. No field is
 * parsed, checked or derived from another, so amount and the times need converting before any
 * arithmetic.
 */
package com.main.assistant.data.model;

public class SQ_order_bean extends BaseClase {

    /**
     * Fixed serialVersionUID; if instances are serialized, changing it breaks reading older data.
     */
    private static final long serialVersionUID = 1L;
    private String orderid;
    private String payname;
    private String amount;
    /**
     * starttime and endtime are independent strings; nothing enforces that the end follows the
     * start.
     */
    private String starttime;
    private String endtime;
    private String riqi;
    private String name;
    private String shopname;
    private String longs;
    private String address_text;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getLongs() {
        return longs;
    }

    public void setLongs(String longs) {
        this.longs = longs;
    }

    public String getAddress_text() {
        return address_text;
    }

    public void setAddress_text(String address_text) {
        this.address_text = address_text;
    }
}
