/*
 * Models a response with a state string and a list of person records, each with six string fields:
 * two ids, a name, a phone, an id card value and an address. The list and its records are returned
 * as set, with no copying or checks, so the list or any field may be null.
 */
package com.main.assistant.data.model;

import java.util.List;

public class UserTrueInfo {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * c_id and cusinfo_id are separate values, and nothing here relates one to the other.
         */
        private String c_id;
        private String cusinfo_address;
        private String cusinfo_id;
        /**
         * All values, including phone and id card, are kept as plain strings with no format check,
         * so any format rule has to be applied by the caller.
         */
        private String cusinfo_idcard;
        private String cusinfo_name;
        private String cusinfo_phone;

        public String getCusinfo_id() {
            return cusinfo_id;
        }

        public void setCusinfo_id(String cusinfo_id) {
            this.cusinfo_id = cusinfo_id;
        }

        public String getC_id() {
            return c_id;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }

        public String getCusinfo_name() {
            return cusinfo_name;
        }

        public void setCusinfo_name(String cusinfo_name) {
            this.cusinfo_name = cusinfo_name;
        }

        public String getCusinfo_phone() {
            return cusinfo_phone;
        }

        public void setCusinfo_phone(String cusinfo_phone) {
            this.cusinfo_phone = cusinfo_phone;
        }

        public String getCusinfo_idcard() {
            return cusinfo_idcard;
        }

        public void setCusinfo_idcard(String cusinfo_idcard) {
            this.cusinfo_idcard = cusinfo_idcard;
        }

        public String getCusinfo_address() {
            return cusinfo_address;
        }

        public void setCusinfo_address(String cusinfo_address) {
            this.cusinfo_address = cusinfo_address;
        }
    }
}
