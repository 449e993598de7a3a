/*
 * Flat holder of four strings with no defaults or checks, so each getter returns null until its
 * setter runs.
 */
package com.main.assistant.data.model;

public class Arrearage {

    private String state;
    private String message;
    /**
     * ownerType and parkingType are kept as raw strings, and nothing here limits them to a set of
     * values.
     */
    private String ownerType;
    private String parkingType;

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

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }
}
