/*
 * Extends BaseClase with nine strings, all null until set and none parsed or checked.
 */
package com.main.assistant.data.model;

public class CarProperty extends BaseClase {

    /**
     * Fixed version id that Java serialization compares when reading objects back.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * b_id is stored beside id with no link enforced between them.
     */
    private String b_id;
    private String name;
    private String payname;
    /**
     * The price is a string, so arithmetic needs an explicit parse, which throws
     * NumberFormatException on non-numeric text.
     */
    private String price;
    private String mode;
    private String state;
    /**
     * cycle and starttime are raw strings, and nothing here ties them together or checks their
     * format.
     */
    private String cycle;
    private String starttime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
