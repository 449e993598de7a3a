/*
 * It has the same outer shape as AskPayBean: an int Code, an Object Message and a DataBean
 * payload. Here the payload holds a token string, a ShortCardNumber of any type and a phone
 * string, and the accessors pass values through unchanged.
 */
package com.main.assistant.data.model;

public class BankToken {

    /**
     * It reads 0 when never set.
     */
    private int Code;
    private Object Message;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String BankToken;
        /**
         * It is typed Object, so callers check the runtime type before using it as a number or
         * text.
         */
        private Object ShortCardNumber;
        private String Phone;

        public String getBankToken() {
            return BankToken;
        }

        public void setBankToken(String BankToken) {
            this.BankToken = BankToken;
        }

        public Object getShortCardNumber() {
            return ShortCardNumber;
        }

        public void setShortCardNumber(Object ShortCardNumber) {
            this.ShortCardNumber = ShortCardNumber;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }
    }
}
