/*
 * A response holder made of a state string plus one nested DataBean record. Each private field has
 * a getter and setter that store and return the value unchanged, with no checks or copying.
 * Nothing is set at construction, so every value starts null.
 */
package com.main.assistant.data.model;

public class ActivityJilvDetail {

    /**
     * This is kept as text, and the class attaches no meaning to its values.
     */
    private String state;
    /**
     * It stays null until setData is called, and getData returns it without creating one.
     */
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All eight fields, including usermsg_addDate and usermsg_isRead, are strings, so any parsing
     * into dates, numbers or flags is left to callers. The setters accept null or empty values
     * without complaint.
     */
    public static class DataBean {

        private String usermsg_id;
        private String usermsg_userid;
        private String usermsg_userType;
        private String usermsg_title;
        private String usermsg_msg;
        private String usermsg_addDate;
        private String usermsg_isRead;
        private String externalid;

        public String getUsermsg_id() {
            return usermsg_id;
        }

        public void setUsermsg_id(String usermsg_id) {
            this.usermsg_id = usermsg_id;
        }

        public String getUsermsg_userid() {
            return usermsg_userid;
        }

        public void setUsermsg_userid(String usermsg_userid) {
            this.usermsg_userid = usermsg_userid;
        }

        public String getUsermsg_userType() {
            return usermsg_userType;
        }

        public void setUsermsg_userType(String usermsg_userType) {
            this.usermsg_userType = usermsg_userType;
        }

        public String getUsermsg_title() {
            return usermsg_title;
        }

        public void setUsermsg_title(String usermsg_title) {
            this.usermsg_title = usermsg_title;
        }

        public String getUsermsg_msg() {
            return usermsg_msg;
        }

        public void setUsermsg_msg(String usermsg_msg) {
            this.usermsg_msg = usermsg_msg;
        }

        public String getUsermsg_addDate() {
            return usermsg_addDate;
        }

        public void setUsermsg_addDate(String usermsg_addDate) {
            this.usermsg_addDate = usermsg_addDate;
        }

        public String getUsermsg_isRead() {
            return usermsg_isRead;
        }

        public void setUsermsg_isRead(String usermsg_isRead) {
            this.usermsg_isRead = usermsg_isRead;
        }

        public String getExternalid() {
            return externalid;
        }

        public void setExternalid(String externalid) {
            this.externalid = externalid;
        }
    }
}
