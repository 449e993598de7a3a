/*
 * Models a response with a state string and a list of entries, each holding seven string fields:
 * two identifiers plus a name, content, limit, deadline and publish value. The accessors store and
 * return references as given, so the list from getData is the same list that was set and may be
 * null.
 */
package com.main.assistant.data.model;

import java.util.List;

public class PraiseList {

    private String state;
    private List<PraiseListBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<PraiseListBean> getData() {
        return data;
    }

    public void setData(List<PraiseListBean> data) {
        this.data = data;
    }

    public static class PraiseListBean {

        /**
         * The two identifiers, b_id and id, sit side by side, and nothing here links them or
         * checks that either is present.
         */
        private String b_id;
        private String id;
        private String praise_content;
        /**
         * Deadline, limit and publish values are plain strings, so any date or number handling
         * must parse them where they are used.
         */
        private String praise_deadline;
        private String praise_limit;
        private String praise_name;
        private String praise_publish;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getB_id() {
            return b_id;
        }

        public void setB_id(String b_id) {
            this.b_id = b_id;
        }

        public String getPraise_name() {
            return praise_name;
        }

        public void setPraise_name(String praise_name) {
            this.praise_name = praise_name;
        }

        public String getPraise_content() {
            return praise_content;
        }

        public void setPraise_content(String praise_content) {
            this.praise_content = praise_content;
        }

        public String getPraise_limit() {
            return praise_limit;
        }

        public void setPraise_limit(String praise_limit) {
            this.praise_limit = praise_limit;
        }

        public String getPraise_deadline() {
            return praise_deadline;
        }

        public void setPraise_deadline(String praise_deadline) {
            this.praise_deadline = praise_deadline;
        }

        public String getPraise_publish() {
            return praise_publish;
        }

        public void setPraise_publish(String praise_publish) {
            this.praise_publish = praise_publish;
        }
    }
}
