/*
 * Pairs a state string with a list of DataBean rows, each holding an id, feed state, submit time,
 * name, contents and feedback, all strings.
 */
package com.main.assistant.data.model;

import java.util.List;

public class B_handlemessage_m {

    private String state;
    /**
     * Null until set, so loops over getData() need a null check.
     */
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

    /**
     * One row. It is static nested, so it can be created without an outer instance.
     */
    public static class DataBean {

        private String id;
        /**
         * Kept as a string, so comparisons against state codes must use equals, not ==.
         */
        private String feedstate;
        private String submittime;
        private String name;
        private String contents;
        /**
         * May be null where no feedback was set, since nothing here supplies a default.
         */
        private String feedback;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFeedstate() {
            return feedstate;
        }

        public void setFeedstate(String feedstate) {
            this.feedstate = feedstate;
        }

        public String getSubmittime() {
            return submittime;
        }

        public void setSubmittime(String submittime) {
            this.submittime = submittime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }
    }
}
