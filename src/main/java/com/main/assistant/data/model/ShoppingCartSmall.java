/*
 * Holds one record as nine strings (ids, gysname, tm, photo, price, count, change) plus a select
 * flag. price and count are text, so a line total needs both parsed; for example, "2.50" and "3"
 * give 7.50.
 */
package com.main.assistant.data.model;

public class ShoppingCartSmall extends BaseClase {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * sp_id and gys_di are kept apart from id, and each needs its own setter call.
     */
    private String sp_id;
    private String gys_di;
    private String gysname;
    private String tm;
    private String photo;
    private String price;
    private String count;
    private String change;
    /**
     * select is a primitive boolean, so a new instance starts as false; it is the only field with
     * a non-null default.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getGys_di() {
        return gys_di;
    }

    public void setGys_di(String gys_di) {
        this.gys_di = gys_di;
    }

    public String getGysname() {
        return gysname;
    }

    public void setGysname(String gysname) {
        this.gysname = gysname;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
