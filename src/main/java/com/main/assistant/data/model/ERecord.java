/*
 * A record of six string values that the constructor sets together and the setters can change
 * later. The class performs no checks, so empty or null values pass through.
 */
package com.main.assistant.data.model;

public class ERecord {
    private String userid;
    private String adminid;
    private String opentype;

    /**
     * opentime is a string, so its format is set by whoever builds the record.
     */
    private String opentime;
    private String usertype;
    private String sqid;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles; pass them in the
     * order userid, adminid, opentype, opentime, usertype, sqid.
     */
    public ERecord(String userid, String adminid, String opentype, String opentime, String usertype, String sqid) {
        this.userid = userid;//用户ID
        this.adminid = adminid;
        this.opentype = opentype;
        this.opentime = opentime;
        this.usertype = usertype;
        this.sqid = sqid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getSqid() {
        return sqid;
    }

    public void setSqid(String sqid) {
        this.sqid = sqid;
    }
}
