/*
 * Nests a state string over a DataBean whose ds list holds rows of id, BuildName, text and state
 * strings. A row is reached through getData().getDs().get(i) after null checks on data and ds.
 */
package com.main.assistant.data.model;

import java.util.List;

public class ECanApplyKey {

    private String state;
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

    public static class DataBean {

        /**
         * Null until set, so an empty list and a missing one are different cases.
         */
        private List<DsBean> ds;

        public List<DsBean> getDs() {
            return ds;
        }

        public void setDs(List<DsBean> ds) {
            this.ds = ds;
        }

        public static class DsBean {

            private String id;
            /**
             * The capitalized field name is kept as is, and its accessors are getBuildName and
             * setBuildName.
             */
            private String BuildName;
            private String text;
            /**
             * Each row has its own state, separate from the outer state string.
             */
            private String state;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBuildName() {
                return BuildName;
            }

            public void setBuildName(String BuildName) {
                this.BuildName = BuildName;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
