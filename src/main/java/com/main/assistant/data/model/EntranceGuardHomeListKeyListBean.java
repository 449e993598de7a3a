/*
 * Flat holder of eleven string values for one entry in EntranceGuardHomeListBean's key list.
 * Setters store their arguments unchanged and getters return them, so unset values read as null.
 */
package com.main.assistant.data.model;

public class EntranceGuardHomeListKeyListBean extends BaseClase {

    /**
     * Version stamp checked by Java serialization when the hierarchy is serializable. Changing it
     * breaks reading of instances stored under the previous value.
     */
    private static final long serialVersionUID = 1L;

    private String EnterpriseId;
    private String EnterpriseKey;
    /**
     * Status and type are free-form strings with no allowed set defined here. Compare them with
     * equals and expect null when unset.
     */
    private String KeyStatus;
    private String KeyType;
    private String LockCode;
    private String LockID;
    private String LockName;
    private String UserKeyId;
    private String dCode;
    private String dkey;
    private String hCode;


    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public void setEnterpriseId(String EnterpriseId) {
        this.EnterpriseId = EnterpriseId;
    }

    public String getEnterpriseKey() {
        return EnterpriseKey;
    }

    public void setEnterpriseKey(String EnterpriseKey) {
        this.EnterpriseKey = EnterpriseKey;
    }

    public String getKeyStatus() {
        return KeyStatus;
    }

    public void setKeyStatus(String KeyStatus) {
        this.KeyStatus = KeyStatus;
    }

    public String getKeyType() {
        return KeyType;
    }

    public void setKeyType(String KeyType) {
        this.KeyType = KeyType;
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

    public String getUserKeyId() {
        return UserKeyId;
    }

    public void setUserKeyId(String UserKeyId) {
        this.UserKeyId = UserKeyId;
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

    /**
     * Like getDCode, this accessor capitalizes the letter after the prefix, so JavaBeans-style
     * introspection names the property HCode rather than hCode.
     */
    public String getHCode() {
        return hCode;
    }

    public void setHCode(String hCode) {
        this.hCode = hCode;
    }
}
