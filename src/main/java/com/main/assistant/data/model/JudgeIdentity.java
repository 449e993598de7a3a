/*
 * Holds a response with three top-level strings (state, choujiang, lingjiang) and a ds list whose
 * entries each carry four strings. Everything is text, including money, so any arithmetic needs
 * parsing by the caller, and every field is null until set.
 */
package com.main.assistant.data.model;

import java.util.List;

public class JudgeIdentity {

    private String state;
    private String choujiang;
    private String lingjiang;
    private List<DsBean> ds;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getChoujiang() {
        return choujiang;
    }

    public void setChoujiang(String choujiang) {
        this.choujiang = choujiang;
    }

    public String getLingjiang() {
        return lingjiang;
    }

    public void setLingjiang(String lingjiang) {
        this.lingjiang = lingjiang;
    }

    public List<DsBean> getDs() {
        return ds;
    }

    public void setDs(List<DsBean> ds) {
        this.ds = ds;
    }

    public static class DsBean {

        /**
         * Top_ups and Statetype keep capitalised field names, and code that matches fields by
         * name, such as reflection, sees exactly these spellings.
         */
        private String Top_ups;
        private String Statetype;
        private String dphone;
        /**
         * money is a String, so "10.5" and "10.50" compare unequal as text even though the amounts
         * match.
         */
        private String money;

        public String getTop_ups() {
            return Top_ups;
        }

        public void setTop_ups(String Top_ups) {
            this.Top_ups = Top_ups;
        }

        public String getStatetype() {
            return Statetype;
        }

        public void setStatetype(String Statetype) {
            this.Statetype = Statetype;
        }

        public String getDphone() {
            return dphone;
        }

        public void setDphone(String dphone) {
            this.dphone = dphone;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
