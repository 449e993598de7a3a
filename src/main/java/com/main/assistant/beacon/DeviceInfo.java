/*
 * A mutable holder for a device's name, address, numeric type and optional extra text; the
 * three-argument constructor leaves extra null.
 */
package com.main.assistant.beacon;

public class DeviceInfo {
    public String name;
    public String address;
    public int type;
    public String extra;

    public DeviceInfo(String name, String address, int type) {
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public DeviceInfo(String name, String address, int type, String extra) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.extra = extra;
    }
}
