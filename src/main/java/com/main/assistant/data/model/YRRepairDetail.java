/*
 * Holds a repair detail reply in three levels. At the top are State and ErrorMesage strings and a
 * Data list. Each DataBean has a Title, HouseID, Content and Pic list, and each PicBean holds one
 * PicUrl. Reading a picture address goes through getData, then getPic, then getPicUrl, and any
 * list along the way is null until set.
 */
package com.main.assistant.data.model;

import java.util.List;

public class YRRepairDetail {

    private String State;
    private String ErrorMesage;
    /**
     * A list rather than a single record, so reading the first detail needs a null and size check.
     */
    private List<DataBean> Data;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getErrorMesage() {
        return ErrorMesage;
    }

    public void setErrorMesage(String ErrorMesage) {
        this.ErrorMesage = ErrorMesage;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String Title;
        private String HouseID;
        private String Content;
        /**
         * Pictures are kept as a list of beans with one PicUrl each, not as a list of strings.
         */
        private List<PicBean> Pic;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getHouseID() {
            return HouseID;
        }

        public void setHouseID(String HouseID) {
            this.HouseID = HouseID;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public List<PicBean> getPic() {
            return Pic;
        }

        public void setPic(List<PicBean> Pic) {
            this.Pic = Pic;
        }

        public static class PicBean {

            private String PicUrl;

            public String getPicUrl() {
                return PicUrl;
            }

            public void setPicUrl(String PicUrl) {
                this.PicUrl = PicUrl;
            }
        }
    }
}
