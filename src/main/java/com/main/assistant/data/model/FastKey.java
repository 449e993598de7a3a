/*
 * Holds a named entry tied to a device name and an admin id, plus two float values x and y. All
 * five are set by the only constructor, so there is no no-argument way to build one, and each can
 * be replaced later through its setter.
 */
package com.main.assistant.data.model;

public class FastKey {

    private String deviceName;
    private String adminId;
    private String name;
    private float x;
    private float y;

    public FastKey(String deviceName, String adminId, String name, float x, float y) {
        this.deviceName = deviceName;
        this.adminId = adminId;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
