/*
 * Holds one water-fee history reply: an ok flag and a list of TableBean rows, each row carrying
 * seventeen string fields. Only the row type is Parcelable, so rows can be passed one at a time or
 * as a list through Android Parcel transport, while the outer wrapper cannot. A row is written by
 * writeToParcel and rebuilt by the Parcel constructor through CREATOR. Both walk the fields in one
 * fixed order, and that order is the only link between the two sides. Every value, amounts and
 * counts included, is kept as text, so any arithmetic or formatting is left to the code that reads
 * it.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WaterHis {

    /**
     * Primitive, so it reads false when never set; nothing here ties it to whether Table is null
     * or empty.
     */
    private boolean ok;
    /**
     * Stays null until setTable is called; the setter stores and the getter returns the same list
     * reference, so changes a caller makes to that list show up here too.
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
     * One history row. Every field is a nullable String, and Parcel.writeString and readString
     * carry null through unchanged, so a row with missing values survives a round trip.
     */
    public static class TableBean implements Parcelable {

        private String WaterFee_GUID;
        private String address;
        private String vname;
        private String WaterFee_Num;
        private String WaterFee_Stress;
        private String WaterFee_PayStress;
        private String WaterFee_PayWater;
        private String WaterFee_Payable;
        private String WaterFee_PayAdjust;
        private String WaterFee_PayActual;
        private String WaterFee_PassType;
        private String WaterFee_Success;
        private String WaterFee_NO;
        private String WaterFee_Remark;
        private String WaterFee_Insert;
        private String WaterFee_Record;
        private String WaterSingle;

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

        public String getWaterFee_PayAdjust() {
            return WaterFee_PayAdjust;
        }

        public void setWaterFee_PayAdjust(String WaterFee_PayAdjust) {
            this.WaterFee_PayAdjust = WaterFee_PayAdjust;
        }

        public String getWaterFee_PayActual() {
            return WaterFee_PayActual;
        }

        public void setWaterFee_PayActual(String WaterFee_PayActual) {
            this.WaterFee_PayActual = WaterFee_PayActual;
        }

        public String getWaterFee_PassType() {
            return WaterFee_PassType;
        }

        public void setWaterFee_PassType(String WaterFee_PassType) {
            this.WaterFee_PassType = WaterFee_PassType;
        }

        public String getWaterFee_Success() {
            return WaterFee_Success;
        }

        public void setWaterFee_Success(String WaterFee_Success) {
            this.WaterFee_Success = WaterFee_Success;
        }

        public String getWaterFee_NO() {
            return WaterFee_NO;
        }

        public void setWaterFee_NO(String WaterFee_NO) {
            this.WaterFee_NO = WaterFee_NO;
        }

        public String getWaterFee_Remark() {
            return WaterFee_Remark;
        }

        public void setWaterFee_Remark(String WaterFee_Remark) {
            this.WaterFee_Remark = WaterFee_Remark;
        }

        public String getWaterFee_Insert() {
            return WaterFee_Insert;
        }

        public void setWaterFee_Insert(String WaterFee_Insert) {
            this.WaterFee_Insert = WaterFee_Insert;
        }

        public String getWaterFee_Record() {
            return WaterFee_Record;
        }

        public void setWaterFee_Record(String WaterFee_Record) {
            this.WaterFee_Record = WaterFee_Record;
        }

        public String getWaterSingle() {
            return WaterSingle;
        }

        public void setWaterSingle(String WaterSingle) {
            this.WaterSingle = WaterSingle;
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the seventeen fields in declaration order. Adding, removing or moving a field
            // here without the same change in the Parcel constructor shifts every later value into
            // the wrong field; for example, writing vname before address would swap the two on
            // read.
            dest.writeString(this.WaterFee_GUID);
            dest.writeString(this.address);
            dest.writeString(this.vname);
            dest.writeString(this.WaterFee_Num);
            dest.writeString(this.WaterFee_Stress);
            dest.writeString(this.WaterFee_PayStress);
            dest.writeString(this.WaterFee_PayWater);
            dest.writeString(this.WaterFee_Payable);
            dest.writeString(this.WaterFee_PayAdjust);
            dest.writeString(this.WaterFee_PayActual);
            dest.writeString(this.WaterFee_PassType);
            dest.writeString(this.WaterFee_Success);
            dest.writeString(this.WaterFee_NO);
            dest.writeString(this.WaterFee_Remark);
            dest.writeString(this.WaterFee_Insert);
            dest.writeString(this.WaterFee_Record);
            dest.writeString(this.WaterSingle);
        }

        /**
         * Kept alongside the Parcel constructor so rows can still be created empty and filled
         * through the setters.
         */
        public TableBean() {
        }

        /**
         * Reads back in the same sequence writeToParcel used. Each readString consumes the next
         * string written, so the seventeenth read, WaterSingle, only lines up if all sixteen
         * before it matched.
         */
        protected TableBean(Parcel in) {
            this.WaterFee_GUID = in.readString();
            this.address = in.readString();
            this.vname = in.readString();
            this.WaterFee_Num = in.readString();
            this.WaterFee_Stress = in.readString();
            this.WaterFee_PayStress = in.readString();
            this.WaterFee_PayWater = in.readString();
            this.WaterFee_Payable = in.readString();
            this.WaterFee_PayAdjust = in.readString();
            this.WaterFee_PayActual = in.readString();
            this.WaterFee_PassType = in.readString();
            this.WaterFee_Success = in.readString();
            this.WaterFee_NO = in.readString();
            this.WaterFee_Remark = in.readString();
            this.WaterFee_Insert = in.readString();
            this.WaterFee_Record = in.readString();
            this.WaterSingle = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR when rebuilding rows, so
         * renaming it or making it non-static breaks unparcelling.
         */
        public static final Parcelable.Creator<TableBean> CREATOR = new Parcelable.Creator<TableBean>() {
            @Override
            public TableBean createFromParcel(Parcel source) {
                return new TableBean(source);
            }

            @Override
            public TableBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, for unparcelling code that
                // fills typed arrays.
                return new TableBean[size];
            }
        };
    }
}
