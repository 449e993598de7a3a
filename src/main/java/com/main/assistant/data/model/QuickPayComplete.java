/*
 * Holds an int code, a message string and an untyped data object, all returned unchanged by plain
 * accessors.
 */
package com.main.assistant.data.model;

/**
 * 快捷支付 交费确认
 */
public class QuickPayComplete {

    private int Code;
    private String Message;
    /**
     * Typed as Object, so a caller must check its runtime type before casting.
     */
    private Object Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object Data) {
        this.Data = Data;
    }
}
