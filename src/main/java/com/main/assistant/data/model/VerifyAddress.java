/*
 * Holds a name and a type, three name/id pairs that share a leading letter (fid/fname, sid/sname,
 * tid/tname), and three path/string pairs for pictures. The constructor sets only the first eight
 * fields. The six picture fields stay null until their setters run, so code reading them must
 * handle null.
 */
package com.main.assistant.data.model;

public class VerifyAddress extends BaseClase {

    /**
     * Fixed serialVersionUID; if instances are serialized, changing it stops previously written
     * instances from loading.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String type;
    private String fid;
    private String fname;
    private String sid;
    private String sname;
    private String tid;
    private String tname;
    /**
     * Each picture comes as a path and a separate string (fpicPath with fpicStr, and likewise for
     * spic and tpic). Setting one does not fill the other, so keep both in step.
     */
    private String fpicPath;
    private String fpicStr;
    private String spicPath;
    private String spicStr;
    private String tpicPath;
    private String tpicStr;

    /**
     * Argument order puts each id before its name (fid, fname), the reverse of MyAddress's
     * constructor. All arguments are Strings, so a swapped pair still compiles and stores values
     * in the wrong fields.
     */
    public VerifyAddress(String name, String type, String fid, String fname, String sid, String sname, String tid, String tname) {
        this.name = name;
        this.type = type;
        this.fid = fid;
        this.fname = fname;
        this.sid = sid;
        this.sname = sname;
        this.tid = tid;
        this.tname = tname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getFpicPath() {
        return fpicPath;
    }

    public void setFpicPath(String fpicPath) {
        this.fpicPath = fpicPath;
    }

    public String getFpicStr() {
        return fpicStr;
    }

    public void setFpicStr(String fpicStr) {
        this.fpicStr = fpicStr;
    }

    public String getSpicPath() {
        return spicPath;
    }

    public void setSpicPath(String spicPath) {
        this.spicPath = spicPath;
    }

    public String getSpicStr() {
        return spicStr;
    }

    public void setSpicStr(String spicStr) {
        this.spicStr = spicStr;
    }

    public String getTpicPath() {
        return tpicPath;
    }

    public void setTpicPath(String tpicPath) {
        this.tpicPath = tpicPath;
    }

    public String getTpicStr() {
        return tpicStr;
    }

    public void setTpicStr(String tpicStr) {
        this.tpicStr = tpicStr;
    }
}
