/*
 * Models a response holding an ok flag and a list of rows, each row holding twelve string fields
 * for one water fee record, such as a GUID, an address, a vname, several fee values, a remark, a
 * state, an insert value and a single value. Unlike HalveFeeHis.TableBean, this row type is not
 * Parcelable, so it cannot be written to a Parcel as it stands. Accessors store and return values
 * and list references unchanged.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Water extends BaseClase {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, and nothing here sets it from the contents of Table.
     */
    private boolean ok;
    /**
     * Returned by reference, so changes a caller makes to the list are seen by every holder of
     * this object.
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
     * Static nested, so rows can be created without an outer Water instance.
     */
    public static class TableBean {

        private String WaterFee_GUID;
        private String address;
        private String vname;
        /**
         * Quantity and amount fields are strings, so arithmetic on them needs a parse that copes
         * with null and non-numeric text.
         */
        private String WaterFee_Num;
        private String WaterFee_Stress;
        private String WaterFee_PayStress;
        private String WaterFee_PayWater;
        private String WaterFee_Payable;
        private String WaterFee_Remark;
        private String WaterFee_State;
        private String WaterFee_Insert;
        /**
         * Declared last and without the WaterFee_ prefix but handled like the other fields, and
         * its accessors come first in the class.
         */
        private String WaterSingle;

        public String getWaterSingle() {
            return WaterSingle;
        }

        public void setWaterSingle(String WaterSingle) {
            this.WaterSingle = WaterSingle;
        }

        public String getWaterFee_GUID() {
            return WaterFee_GUID;
        }

        public void setWaterFee_GUID(String WaterFee_GUID) {
            this.WaterFee_GUID = WaterFee_GUID;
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

        public String getWaterFee_Num() {
            return WaterFee_Num;
        }

        public void setWaterFee_Num(String WaterFee_Num) {
            this.WaterFee_Num = WaterFee_Num;
        }

        public String getWaterFee_Stress() {
            return WaterFee_Stress;
        }

        public void setWaterFee_Stress(String WaterFee_Stress) {
            this.WaterFee_Stress = WaterFee_Stress;
        }

        public String getWaterFee_PayStress() {
            return WaterFee_PayStress;
        }

        public void setWaterFee_PayStress(String WaterFee_PayStress) {
            this.WaterFee_PayStress = WaterFee_PayStress;
        }

        public String getWaterFee_PayWater() {
            return WaterFee_PayWater;
        }

        public void setWaterFee_PayWater(String WaterFee_PayWater) {
            this.WaterFee_PayWater = WaterFee_PayWater;
        }

        public String getWaterFee_Payable() {
            return WaterFee_Payable;
        }

        public void setWaterFee_Payable(String WaterFee_Payable) {
            this.WaterFee_Payable = WaterFee_Payable;
        }

        public String getWaterFee_Remark() {
            return WaterFee_Remark;
        }

        public void setWaterFee_Remark(String WaterFee_Remark) {
            this.WaterFee_Remark = WaterFee_Remark;
        }

        public String getWaterFee_State() {
            return WaterFee_State;
        }

        public void setWaterFee_State(String WaterFee_State) {
            this.WaterFee_State = WaterFee_State;
        }

        public String getWaterFee_Insert() {
            return WaterFee_Insert;
        }

        public void setWaterFee_Insert(String WaterFee_Insert) {
            this.WaterFee_Insert = WaterFee_Insert;
        }
    }
}
