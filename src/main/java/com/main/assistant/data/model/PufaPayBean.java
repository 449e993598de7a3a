/*
 * Bundles five strings describing one order for payment, all supplied at once by the constructor
 * in the order guid, tokenid, state, shanghuhao, shopName.
 */
package com.main.assistant.data.model;

public class PufaPayBean {

    /**
     * Unlike the other fields, guid is public, so it can be changed directly as well as through
     * setGuid.
     */
    public String guid;//订单id
    private String tokenid;
    private String state;  // 订单状态
    private String shanghuhao;//	商户编号
    private String shopName;        //商铺名

    /**
     * There is no no-argument constructor, so every instance starts with all five values passed
     * in, though any of them may be null.
     */
    public PufaPayBean(String guid, String tokenid, String state, String shanghuhao, String shopName) {
        this.guid=guid;
        this.tokenid = tokenid;
        this.state = state;
        this.shanghuhao = shanghuhao;
        this.shopName = shopName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShanghuhao() {
        return shanghuhao;
    }

    public void setShanghuhao(String shanghuhao) {
        this.shanghuhao = shanghuhao;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
