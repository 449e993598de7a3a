/*
 * Pairs a state string with a messageJson list of entries, each an id, title and time string.
 * Despite its name, messageJson here is a list, whereas BankPropagandaUrl keeps messageJson as a
 * plain string.
 */
package com.main.assistant.data.model;

import java.util.List;

public class BankPropabanda {

    private String state;
    private List<MessageJsonBean> messageJson;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {

        private String id;
        private String title;
        /**
         * time is an unparsed string, so any formatting or ordering is left to callers.
         */
        private String time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
