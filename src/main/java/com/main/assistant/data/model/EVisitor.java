/*
 * Holds a response made of a state string and a data object whose ds list carries entries with
 * only an apply-time string. Every field starts null until a setter fills it, so callers must
 * null-check data and ds before walking the list.
 */
package com.main.assistant.data.model;

import java.util.List;

public class EVisitor {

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
             * ApplyTime keeps its capital first letter, and anything matching fields by name sees
             * exactly that spelling.
             */
            private String ApplyTime;

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }
        }
    }
}
