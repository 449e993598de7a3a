/*
 * Holds a boolean status and a list of rows of eleven string values, with plain getters and
 * setters throughout. Unlike the row types in the sibling holders, this row type does not
 * implement Parcelable, so rows cannot be put into an Intent or Bundle as parcelables. Values are
 * stored exactly as set, and anything unset reads as false or null.
 */
package com.main.assistant.data.model;

import java.util.List;

public class HalveFee extends BaseClase {

    /**
     * Version stamp checked by Java serialization when the hierarchy is serializable. Changing it
     * makes previously serialized holders unreadable.
     */
    private static final long serialVersionUID = 1L;

    private boolean ok;
    /**
     * Null until setTable runs. The same list reference is stored and returned without copying.
     */
    private List<TableBean> Table;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    /**
     * Plain row with no Parcelable support of its own. Every setter keeps its argument as given
     * and every getter returns it.
     */
    public static class TableBean {

        private String GUID;
        private String Halve_GUID;
        private String address;
        private String vname;
        private String Halve_Name;
        private String Halve_TotalNum;
        /**
         * Totals are kept as text, so any arithmetic on them must parse the string and handle null
         * or malformed content.
         */
        private String Halve_TotalMoney;
        private String Halve_RecordTime;
        private String Halve_Remark;
        /**
         * single and state are free-form strings with no allowed values enforced here. Compare
         * them with equals and expect null when unset.
         */
        private String single;
        private String state;

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getHalve_GUID() {
            return Halve_GUID;
        }

        public void setHalve_GUID(String Halve_GUID) {
            this.Halve_GUID = Halve_GUID;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getHalve_Name() {
            return Halve_Name;
        }

        public void setHalve_Name(String Halve_Name) {
            this.Halve_Name = Halve_Name;
        }

        public String getHalve_TotalNum() {
            return Halve_TotalNum;
        }

        public void setHalve_TotalNum(String Halve_TotalNum) {
            this.Halve_TotalNum = Halve_TotalNum;
        }

        public String getHalve_TotalMoney() {
            return Halve_TotalMoney;
        }

        public void setHalve_TotalMoney(String Halve_TotalMoney) {
            this.Halve_TotalMoney = Halve_TotalMoney;
        }

        public String getHalve_RecordTime() {
            return Halve_RecordTime;
        }

        public void setHalve_RecordTime(String Halve_RecordTime) {
            this.Halve_RecordTime = Halve_RecordTime;
        }

        public String getHalve_Remark() {
            return Halve_Remark;
        }

        public void setHalve_Remark(String Halve_Remark) {
            this.Halve_Remark = Halve_Remark;
        }

        public String getSingle() {
            return single;
        }

        public void setSingle(String single) {
            this.single = single;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
