/*
 * Models a nested response: a state string beside a data object, which holds a list of entries
 * that each describe one item with eight string fields such as an image, a link, a city, start and
 * end dates, a type and an isForce value. Callers reach an entry through getData().getDs().get(i),
 * and each step can be null because nothing here creates the objects or lists.
 */
package com.main.assistant.data.model;

import java.util.List;

public class NewActivity {

    /**
     * Not created by the class, so getData returns null until setData is called and callers must
     * check it before reading the list.
     */
    private DataBean data;
    private String state;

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
     * Static nested, so it can be created without an outer NewActivity instance.
     */
    public static class DataBean {
        private List<DsBean> ds;

        public List<DsBean> getDs() {
            return ds;
        }

        public void setDs(List<DsBean> ds) {
            this.ds = ds;
        }

        public static class DsBean {

            private String stpge_id;
            private String stpge_img;
            private String stpge_url;
            private String stpge_city;
            /**
             * Start and end dates are kept as raw strings, so comparing them as dates needs a
             * parse whose format is not fixed here.
             */
            private String stpge_sDate;
            private String stpge_eDate;
            private String stpge_type;
            private String stpge_isForce;

            public String getStpge_id() {
                return stpge_id;
            }

            public void setStpge_id(String stpge_id) {
                this.stpge_id = stpge_id;
            }

            public String getStpge_img() {
                return stpge_img;
            }

            public void setStpge_img(String stpge_img) {
                this.stpge_img = stpge_img;
            }

            public String getStpge_url() {
                return stpge_url;
            }

            public void setStpge_url(String stpge_url) {
                this.stpge_url = stpge_url;
            }

            public String getStpge_city() {
                return stpge_city;
            }

            public void setStpge_city(String stpge_city) {
                this.stpge_city = stpge_city;
            }

            public String getStpge_sDate() {
                return stpge_sDate;
            }

            public void setStpge_sDate(String stpge_sDate) {
                this.stpge_sDate = stpge_sDate;
            }

            public String getStpge_eDate() {
                return stpge_eDate;
            }

            public void setStpge_eDate(String stpge_eDate) {
                this.stpge_eDate = stpge_eDate;
            }

            public String getStpge_type() {
                return stpge_type;
            }

            public void setStpge_type(String stpge_type) {
                this.stpge_type = stpge_type;
            }

            public String getStpge_isForce() {
                return stpge_isForce;
            }

            public void setStpge_isForce(String stpge_isForce) {
                this.stpge_isForce = stpge_isForce;
            }
        }
    }
}
