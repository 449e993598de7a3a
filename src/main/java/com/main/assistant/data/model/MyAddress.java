/*
 * Holds one address record as eleven strings set together by the constructor. Besides id, bid,
 * name and phone, it carries three name/id pairs that share a leading letter: fname with fid,
 * sname with sid, tname with tid. Setters change one field at a time, so updating only an id
 * leaves its paired name as it was.
 */
package com.main.assistant.data.model;

public class MyAddress extends BaseClase {

    /**
     * Fixed serialVersionUID of 1; if instances are serialized, changing it makes previously
     * written data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String bid;
    private String name;
    private String phone;
    private String zt;
    private String fname;
    private String fid;
    private String sname;
    private String sid;
    private String tname;
    private String tid;

    /**
     * Argument order is id, bid, name, phone, zt, then each pair with the name before the id. All
     * eleven are Strings, so the compiler cannot catch swapped arguments; passing fid before fname
     * silently stores each in the other's field.
     */
    public MyAddress(String id, String bid, String name, String phone, String zt, String fname, String fid, String sname, String sid, String tname, String tid) {
        this.id = id;
        this.bid = bid;
        this.name = name;
        this.phone = phone;
        this.zt = zt;
        this.fname = fname;
        this.fid = fid;
        this.sname = sname;
        this.sid = sid;
        this.tname = tname;
        this.tid = tid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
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

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
