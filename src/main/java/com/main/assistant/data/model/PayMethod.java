/*
 * Holds five strings, one status value and four per-option values, and returns them unchanged.
 * Each is a string rather than a boolean, so whatever value marks an option has to be matched as
 * text.
 */
package com.main.assistant.data.model;

/**
 * 用来表示支持的支付方式
 */
public class PayMethod {

    private String ok;
    private String WeChat;
    private String UnionPay;
    private String pufa;
    private String bankcardPay;

    public String  getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getWeChat() {
        return WeChat;
    }

    public void setWeChat(String WeChat) {
        this.WeChat = WeChat;
    }

    public String getUnionPay() {
        return UnionPay;
    }

    public void setUnionPay(String UnionPay) {
        this.UnionPay = UnionPay;
    }

    public String getPufa() {
        return pufa;
    }

    public void setPufa(String pufa) {
        this.pufa = pufa;
    }

    public String getBankcardPay() {
        return bankcardPay;
    }

    public void setBankcardPay(String bankcardPay) {
        this.bankcardPay = bankcardPay;
    }
}
