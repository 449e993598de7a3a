/*
 * Holds a state string and a data list of entries, each with seven strings: two ids, name, duty,
 * photo, issign and count. All values, including count, are strings, so sorting or summing needs
 * parsing, and a null list means no data was set.
 */
package com.main.assistant.data.model;

import java.util.List;

public class PraiseDetail {

    private String state;
    private List<PraiseDetailBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<PraiseDetailBean> getData() {
        return data;
    }

    public void setData(List<PraiseDetailBean> data) {
        this.data = data;
    }

    public static class PraiseDetailBean {

        /**
         * praise_r_id and employ_id are separate identifiers, and nothing links them here.
         */
        private String praise_r_id;
        private String employ_id;
        private String name;
        private String duty;
        private String photo;
        private String issign;
        /**
         * count is text, so ordering by it as a string puts "10" before "9"; parse it before
         * comparing numerically.
         */
        private String count;

        public String getPraise_r_id() {
            return praise_r_id;
        }

        public void setPraise_r_id(String praise_r_id) {
            this.praise_r_id = praise_r_id;
        }

        public String getEmploy_id() {
            return employ_id;
        }

        public void setEmploy_id(String employ_id) {
            this.employ_id = employ_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getIssign() {
            return issign;
        }

        public void setIssign(String issign) {
            this.issign = issign;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
