/*
 * Holds a state string and a data list of entries, each with six strings: id, employ_no, name,
 * photo, praiseCount and isPraise. The count and the flag are text, so callers parse them. The
 * getter returns the stored list itself, so edits to that list change this object.
 */
package com.main.assistant.data.model;

import java.util.List;

public class StaffAppraisal {

    private String state;
    private List<StaffAppraisalBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<StaffAppraisalBean> getData() {
        return data;
    }

    public void setData(List<StaffAppraisalBean> data) {
        this.data = data;
    }

    public static class StaffAppraisalBean {

        private String id;
        private String employ_no;
        private String name;
        private String photo;
        /**
         * praiseCount is a string, so adding one means parsing it: "4" becomes 4, plus 1, and is
         * stored back as "5".
         */
        private String praiseCount;
        /**
         * isPraise is text rather than a boolean, so its meaning depends on the value the source
         * puts there.
         */
        private String isPraise;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEmploy_no() {
            return employ_no;
        }

        public void setEmploy_no(String employ_no) {
            this.employ_no = employ_no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }
    }
}
