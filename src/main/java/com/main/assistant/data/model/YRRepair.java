/*
 * Holds a repair list reply: a State string, an ErrorMesage string and a Userlist of entries, each
 * pairing an ObtailID with a Title. The outer class and its nested entry class only store values
 * and apply no checks.
 */
package com.main.assistant.data.model;

import java.util.List;

public class YRRepair {

    private String State;
    private String ErrorMesage;
    /**
     * Null until setUserlist is called, which is a different case from an empty list.
     */
    private List<UserlistBean> Userlist;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getErrorMesage() {
        return ErrorMesage;
    }

    public void setErrorMesage(String ErrorMesage) {
        this.ErrorMesage = ErrorMesage;
    }

    public List<UserlistBean> getUserlist() {
        return Userlist;
    }

    public void setUserlist(List<UserlistBean> Userlist) {
        this.Userlist = Userlist;
    }

    /**
     * Static nested. Each entry carries only an ObtailID and a Title string.
     */
    public static class UserlistBean {

        private String ObtailID;
        private String Title;

        public String getObtailID() {
            return ObtailID;
        }

        public void setObtailID(String ObtailID) {
            this.ObtailID = ObtailID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
