/*
 * Nests state over a DsBean that itself holds a ds list of DsBeanX entries, each with one pass
 * string. A value is read as getDs().getDs().get(i).getPass().
 */
package com.main.assistant.data.model;

import java.util.List;

public class EDynCode {

    private String state;
    private DsBean ds;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DsBean getDs() {
        return ds;
    }

    public void setDs(DsBean ds) {
        this.ds = ds;
    }

    public static class DsBean {

        /**
         * Same name as the outer field, but the outer ds is one DsBean and this one is a list.
         */
        private List<DsBeanX> ds;

        public List<DsBeanX> getDs() {
            return ds;
        }

        public void setDs(List<DsBeanX> ds) {
            this.ds = ds;
        }

        public static class DsBeanX {

            private String pass;

            public String getPass() {
                return pass;
            }

            public void setPass(String pass) {
                this.pass = pass;
            }
        }
    }
}
