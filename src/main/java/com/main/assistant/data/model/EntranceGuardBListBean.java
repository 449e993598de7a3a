/*
 * Plain holder of twelve string values with matching getters and setters and no validation or
 * derived state. Setters store their argument unchanged, null included, so any value never set
 * reads as null.
 */
package com.main.assistant.data.model;

public class EntranceGuardBListBean extends BaseClase {

    /**
     * Version stamp checked by Java serialization when the hierarchy is serializable. Changing it
     * makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String HouseCode;
    private String HouseID;
    private String HouseName;
    private String LockCode;
    private String LockID;
    private String LockName;
    private String TypeId;
    private String bMac;
    private String bkey;
    private String dCode;
    private String dkey;
    private String imgUrl;

    public String getHouseCode() {
        return HouseCode;
    }

    public void setHouseCode(String HouseCode) {
        this.HouseCode = HouseCode;
    }

    public String getHouseID() {
        return HouseID;
    }

    public void setHouseID(String HouseID) {
        this.HouseID = HouseID;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String HouseName) {
        this.HouseName = HouseName;
    }

    public String getLockCode() {
        return LockCode;
    }

    public void setLockCode(String LockCode) {
        this.LockCode = LockCode;
    }

    public String getLockID() {
        return LockID;
    }

    public void setLockID(String LockID) {
        this.LockID = LockID;
    }

    public String getLockName() {
        return LockName;
    }

    public void setLockName(String LockName) {
        this.LockName = LockName;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    /**
     * The accessors capitalize the letter after get/set (getBMac for bMac, getDCode for dCode).
     * JavaBeans introspection therefore reports the properties as BMac and DCode, not bMac and
     * dCode, which matters to any code that matches properties by name.
     */
    public String getBMac() {
        return bMac;
    }

    public void setBMac(String bMac) {
        this.bMac = bMac;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public String getDCode() {
        return dCode;
    }

    public void setDCode(String dCode) {
        this.dCode = dCode;
    }

    public String getDkey() {
        return dkey;
    }

    public void setDkey(String dkey) {
        this.dkey = dkey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
