/*
 * Adds an image string and a B_patrol_addressList key to BaseClase, and both fields start null.
 */
package com.main.assistant.data.model;

public class B_patrol_bean extends BaseClase {

    /**
     * Fixed version id that Java serialization compares when reading objects back.
     */
    private static final long serialVersionUID = 1L;
    private String image;
    private B_patrol_addressList key;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public B_patrol_addressList getKey() {
        return key;
    }

    public void setKey(B_patrol_addressList key) {
        this.key = key;
    }
}
