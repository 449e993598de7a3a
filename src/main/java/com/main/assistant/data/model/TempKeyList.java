/*
 * Holds a state string and a messagejson list of entries, each with yiji, erji and password
 * strings. Nothing here filters or groups the entries, so callers walk the list as stored and must
 * check it for null first.
 */
package com.main.assistant.data.model;

import java.util.List;

public class TempKeyList {

    private String state;
    private List<MessagejsonBean> messagejson;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<MessagejsonBean> getMessagejson() {
        return messagejson;
    }

    public void setMessagejson(List<MessagejsonBean> messagejson) {
        this.messagejson = messagejson;
    }

    public static class MessagejsonBean {

        /**
         * yiji and erji are independent strings; an entry may hold one without the other.
         */
        private String yiji;
        private String erji;
        private String password;

        public String getYiji() {
            return yiji;
        }

        public void setYiji(String yiji) {
            this.yiji = yiji;
        }

        public String getErji() {
            return erji;
        }

        public void setErji(String erji) {
            this.erji = erji;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
