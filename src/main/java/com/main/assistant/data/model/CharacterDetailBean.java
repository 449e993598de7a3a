/*
 * Flat holder of eight strings with no logic. Every getter returns null until its setter runs, and
 * nothing validates ids, text or the photo value.
 */
package com.main.assistant.data.model;

public class CharacterDetailBean {

    private String id;
    private String b_id;
    /**
     * Three ids sit side by side as strings (id, b_id and type_id), and nothing here checks that
     * they are numeric.
     */
    private String type_id;
    private String shopname;
    private String slogan;
    private String area;
    /**
     * photo is a plain string, so loading or resolving it is left to callers.
     */
    private String photo;
    /**
     * introduce holds free text of any length, with no trimming.
     */
    private String introduce;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
