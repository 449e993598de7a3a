/*
 * Holds an img string, a url string and an isforce string. isforce is text, not a boolean, so
 * callers must compare its value themselves.
 */
package com.main.assistant.data.model;

public class Sq_main_self_images_bean extends BaseClase {

    private static final long serialVersionUID = 1L;
    private String img;
    private String url;
    private String isforce;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }
}
