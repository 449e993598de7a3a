/*
 * Nests three levels: keySZ holds a lstCmunty list, each LstCmuntyBean has a cmuntyid and a
 * lstKeyObj list, and each LstKeyObjBean holds six strings. Reaching one value takes
 * getKeySZ().getLstCmunty().get(i).getLstKeyObj().get(j), with null checks at every level since
 * nothing sets defaults.
 */
package com.main.assistant.data.model;

import java.util.List;

public class EUserKey {

    /**
     * There is no state field here, unlike the other beans, so keySZ alone carries the content.
     */
    private KeySZBean keySZ;

    public KeySZBean getKeySZ() {
        return keySZ;
    }

    public void setKeySZ(KeySZBean keySZ) {
        this.keySZ = keySZ;
    }

    public static class KeySZBean {

        private List<LstCmuntyBean> lstCmunty;

        public List<LstCmuntyBean> getLstCmunty() {
            return lstCmunty;
        }

        public void setLstCmunty(List<LstCmuntyBean> lstCmunty) {
            this.lstCmunty = lstCmunty;
        }

        public static class LstCmuntyBean {

            /**
             * Kept as a string, so lookups by it must use equals, not ==.
             */
            private String cmuntyid;
            /**
             * Null until set, so an entry with no key objects may hold null rather than an empty
             * list.
             */
            private List<LstKeyObjBean> lstKeyObj;

            public String getCmuntyid() {
                return cmuntyid;
            }

            public void setCmuntyid(String cmuntyid) {
                this.cmuntyid = cmuntyid;
            }

            public List<LstKeyObjBean> getLstKeyObj() {
                return lstKeyObj;
            }

            public void setLstKeyObj(List<LstKeyObjBean> lstKeyObj) {
                this.lstKeyObj = lstKeyObj;
            }

            /**
             * Six strings per key object, none of them parsed or checked.
             */
            public static class LstKeyObjBean {

                /**
                 * Capitalized field name, with accessors named getBuildName and setBuildName.
                 */
                private String BuildName;
                private String text;
                private String adminID;
                /**
                 * code is plain text, with no format checks.
                 */
                private String code;
                /**
                 * address_f and address_s are two separate strings, and nothing here combines
                 * them.
                 */
                private String address_f;
                private String address_s;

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

                public String getAdminID() {
                    return adminID;
                }

                public void setAdminID(String adminID) {
                    this.adminID = adminID;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getAddress_f() {
                    return address_f;
                }

                public void setAddress_f(String address_f) {
                    this.address_f = address_f;
                }

                public String getAddress_s() {
                    return address_s;
                }

                public void setAddress_s(String address_s) {
                    this.address_s = address_s;
                }
            }
        }
    }
}
