/*
 * Nests state over a DataBean whose ds list holds rows with stid and text strings plus int number
 * and unit. A row is reached with getData().getDs().get(i) after null checks.
 */
package com.main.assistant.data.model;

import java.util.List;

public class EUserReason {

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

        private List<DsBean> ds;

        public List<DsBean> getDs() {
            return ds;
        }

        public void setDs(List<DsBean> ds) {
            this.ds = ds;
        }

        public static class DsBean {

            /**
             * stid is a string id kept beside the text, and nothing here checks it.
             */
            private String stid;
            private String text;
            /**
             * Both ints default to 0 when never set, so 0 cannot be told apart from a missing
             * value.
             */
            private int number;
            /**
             * unit is a bare int, and nothing here checks its range or combines it with number.
             */
            private int unit;

            public String getStid() {
                return stid;
            }

            public void setStid(String stid) {
                this.stid = stid;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getUnit() {
                return unit;
            }

            public void setUnit(int unit) {
                this.unit = unit;
            }
        }
    }
}
