/*
 * Holds a result with an int Code, a Message of any type and a DataBean payload. DataBean carries
 * payer and payee ids, a Key of any type and a list of CardListBean rows with four string fields.
 * Accessors store and return references unchanged, so lists handed in or out are shared, not
 * copied.
 */
package com.main.assistant.data.model;

import java.util.List;

public class AskPayBean {

    /**
     * Because it is an int, an absent value reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int Code;
    /**
     * It is typed Object, so it may hold any value, including null; callers must check its type
     * before casting.
     */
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

        private String PayerId;
        /**
         * It is also typed Object, with the same casting rule as Message.
         */
        private Object Key;
        private String PayeeId;
        private List<CardListBean> CardList;

        public String getPayerId() {
            return PayerId;
        }

        public void setPayerId(String PayerId) {
            this.PayerId = PayerId;
        }

        public Object getKey() {
            return Key;
        }

        public void setKey(Object Key) {
            this.Key = Key;
        }

        public String getPayeeId() {
            return PayeeId;
        }

        public void setPayeeId(String PayeeId) {
            this.PayeeId = PayeeId;
        }

        public List<CardListBean> getCardList() {
            return CardList;
        }

        public void setCardList(List<CardListBean> CardList) {
            this.CardList = CardList;
        }

        /**
         * CardNo, SortCardNo and Phone are strings, so any leading zeros or separators are kept
         * exactly as stored.
         */
        public static class CardListBean {

            private String BankName;
            private String CardNo;
            private String SortCardNo;
            private String Phone;

            public String getBankName() {
                return BankName;
            }

            public void setBankName(String BankName) {
                this.BankName = BankName;
            }

            public String getCardNo() {
                return CardNo;
            }

            public void setCardNo(String CardNo) {
                this.CardNo = CardNo;
            }

            public String getSortCardNo() {
                return SortCardNo;
            }

            public void setSortCardNo(String SortCardNo) {
                this.SortCardNo = SortCardNo;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }
        }
    }
}
