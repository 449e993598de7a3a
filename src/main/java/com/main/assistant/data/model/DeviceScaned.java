/*
 * Holds a device name and address. Its only constructor takes both, so there is no no-argument way
 * to create one.
 */
package com.main.assistant.data.model;

public class DeviceScaned {

    private String deviceName;
    private String address;

    public DeviceScaned(String deviceName, String address) {
        this.deviceName = deviceName;
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Setters allow changing either value after construction.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
