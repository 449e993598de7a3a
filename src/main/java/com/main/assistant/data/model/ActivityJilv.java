/*
 * Nests a state string over a DataBean whose ds list holds rows of usermsg id, title and add date,
 * all strings. A row is reached through getData().getDs().get(i), checking data and ds for null
 * first.
 */
package com.main.assistant.data.model;

import java.util.List;

public class ActivityJilv {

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
         * Null until set, so callers must treat an absent list and an empty one as different
         * cases.
         */
        private List<DsBean> ds;

        public List<DsBean> getDs() {
            return ds;
        }

        public void setDs(List<DsBean> ds) {
            this.ds = ds;
        }

        public static class DsBean {

            private String usermsg_id;
            private String usermsg_title;
            /**
             * The date stays an unparsed string, so any sorting by it is textual.
             */
            private String usermsg_addDate;

            public String getUsermsg_id() {
                return usermsg_id;
            }

            public void setUsermsg_id(String usermsg_id) {
                this.usermsg_id = usermsg_id;
            }

            public String getUsermsg_title() {
                return usermsg_title;
            }

            public void setUsermsg_title(String usermsg_title) {
                this.usermsg_title = usermsg_title;
            }

            public String getUsermsg_addDate() {
                return usermsg_addDate;
            }

            public void setUsermsg_addDate(String usermsg_addDate) {
                this.usermsg_addDate = usermsg_addDate;
            }
        }
    }
}
