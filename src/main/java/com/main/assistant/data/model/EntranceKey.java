/*
 * Carries one entrance record as eight strings and lets Android pass it between components through
 * a Parcel. The public constructor sets all eight fields. writeToParcel flattens them in a fixed
 * order, and CREATOR rebuilds an instance by calling the protected Parcel constructor, which reads
 * them back in that same order.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EntranceKey implements Parcelable {

    private String name;
    private String adminId;
    private String deviceName;
    private String fid;
    private String sid;
    private String state;
    private String message;
    private String emergency;

    public EntranceKey(String name, String adminId, String deviceName, String fid, String sid, String state, String message, String emergency) {
        this.name = name;
        this.adminId = adminId;
        this.deviceName = deviceName;
        this.fid = fid;
        this.sid = sid;
        this.state = state;
        this.message = message;
        this.emergency = emergency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special-contents
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in declaration order; Parcel.writeString accepts null, so a null
     * field comes back as null. Changing a write without changing the reading constructor the same
     * way shifts every later field; for example, dropping fid here would make sid's value load
     * into fid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.adminId);
        dest.writeString(this.deviceName);
        dest.writeString(this.fid);
        dest.writeString(this.sid);
        dest.writeString(this.state);
        dest.writeString(this.message);
        dest.writeString(this.emergency);
    }

    /**
     * Reached only through CREATOR or subclasses; reads one string per field, in the order
     * writeToParcel writes them.
     */
    protected EntranceKey(Parcel in) {
        this.name = in.readString();
        this.adminId = in.readString();
        this.deviceName = in.readString();
        this.fid = in.readString();
        this.sid = in.readString();
        this.state = in.readString();
        this.message = in.readString();
        this.emergency = in.readString();
    }

    /**
     * Android looks up this public static final field by name to unparcel the type; newArray gives
     * arrays of nulls for typed array reads.
     */
    public static final Parcelable.Creator<EntranceKey> CREATOR = new Parcelable.Creator<EntranceKey>() {
        @Override
        public EntranceKey createFromParcel(Parcel source) {
            return new EntranceKey(source);
        }

        @Override
        public EntranceKey[] newArray(int size) {
            return new EntranceKey[size];
        }
    };
}
