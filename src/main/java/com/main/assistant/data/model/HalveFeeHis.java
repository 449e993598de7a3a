/*
 * Holds a result made of a boolean flag and a list of rows, each row carrying fourteen string
 * fields that describe one order record. Only the nested row type is Parcelable, so single rows or
 * lists of rows can be passed through an Android Parcel while the outer holder cannot. A row is
 * flattened by writeToParcel and rebuilt by the Parcel constructor through CREATOR, and those two
 * must write and read the fields in the same order. No field is parsed or checked, so every value
 * stays the string that was set.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HalveFeeHis {

    /**
     * Defaults to false until set, and nothing here ties it to whether Table is null or empty.
     */
    private boolean ok;
    /**
     * The getter and setter pass this list reference through without copying, so callers share and
     * can change the same list.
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
     * One record row, and the only type in this file that can be written to a Parcel.
     */
    public static class TableBean implements Parcelable {

        /**
         * All fourteen fields are strings, including the counts and money amounts, so any
         * arithmetic must parse them first and handle null or non-numeric text.
         */
        private String Halve_OrderGUID;
        private String address;
        private String vname;
        private String Halve_Name;
        private String Halve_TotalNum;
        private String Halve_TotalMoney;
        private String Halve_OrderPayActual;
        private String Halve_OrderPayAdjust;
        private String Halve_OrderPassType;
        private String Halve_OrderNo;
        private String Halve_OrderSuccess;
        private String Halve_OrderRemark;
        private String Halve_OrderRecord;
        private String Halve_RecordTime;

        public String getHalve_OrderGUID() {
            return Halve_OrderGUID;
        }

        public void setHalve_OrderGUID(String Halve_OrderGUID) {
            this.Halve_OrderGUID = Halve_OrderGUID;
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

        public String getHalve_OrderPayActual() {
            return Halve_OrderPayActual;
        }

        public void setHalve_OrderPayActual(String Halve_OrderPayActual) {
            this.Halve_OrderPayActual = Halve_OrderPayActual;
        }

        public String getHalve_OrderPayAdjust() {
            return Halve_OrderPayAdjust;
        }

        public void setHalve_OrderPayAdjust(String Halve_OrderPayAdjust) {
            this.Halve_OrderPayAdjust = Halve_OrderPayAdjust;
        }

        public String getHalve_OrderPassType() {
            return Halve_OrderPassType;
        }

        public void setHalve_OrderPassType(String Halve_OrderPassType) {
            this.Halve_OrderPassType = Halve_OrderPassType;
        }

        public String getHalve_OrderNo() {
            return Halve_OrderNo;
        }

        public void setHalve_OrderNo(String Halve_OrderNo) {
            this.Halve_OrderNo = Halve_OrderNo;
        }

        public String getHalve_OrderSuccess() {
            return Halve_OrderSuccess;
        }

        public void setHalve_OrderSuccess(String Halve_OrderSuccess) {
            this.Halve_OrderSuccess = Halve_OrderSuccess;
        }

        public String getHalve_OrderRemark() {
            return Halve_OrderRemark;
        }

        public void setHalve_OrderRemark(String Halve_OrderRemark) {
            this.Halve_OrderRemark = Halve_OrderRemark;
        }

        public String getHalve_OrderRecord() {
            return Halve_OrderRecord;
        }

        public void setHalve_OrderRecord(String Halve_OrderRecord) {
            this.Halve_OrderRecord = Halve_OrderRecord;
        }

        public String getHalve_RecordTime() {
            return Halve_RecordTime;
        }

        public void setHalve_RecordTime(String Halve_RecordTime) {
            this.Halve_RecordTime = Halve_RecordTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Halve_OrderGUID);
            dest.writeString(this.address);
            dest.writeString(this.vname);
            dest.writeString(this.Halve_Name);
            dest.writeString(this.Halve_TotalNum);
            dest.writeString(this.Halve_TotalMoney);
            dest.writeString(this.Halve_OrderPayActual);
            dest.writeString(this.Halve_OrderPayAdjust);
            dest.writeString(this.Halve_OrderPassType);
            dest.writeString(this.Halve_OrderNo);
            dest.writeString(this.Halve_OrderSuccess);
            dest.writeString(this.Halve_OrderRemark);
            dest.writeString(this.Halve_OrderRecord);
            dest.writeString(this.Halve_RecordTime);
        }

        /**
         * Leaves every field null so a row can be built empty and filled through the setters,
         * apart from the Parcel path.
         */
        public TableBean() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote. If a field were written third but not
         * read here, vname would receive that field's value and every later field would shift by
         * one.
         */
        protected TableBean(Parcel in) {
            this.Halve_OrderGUID = in.readString();
            this.address = in.readString();
            this.vname = in.readString();
            this.Halve_Name = in.readString();
            this.Halve_TotalNum = in.readString();
            this.Halve_TotalMoney = in.readString();
            this.Halve_OrderPayActual = in.readString();
            this.Halve_OrderPayAdjust = in.readString();
            this.Halve_OrderPassType = in.readString();
            this.Halve_OrderNo = in.readString();
            this.Halve_OrderSuccess = in.readString();
            this.Halve_OrderRemark = in.readString();
            this.Halve_OrderRecord = in.readString();
            this.Halve_RecordTime = in.readString();
        }

        /**
         * The Parcelable framework looks up this static CREATOR field to rebuild rows, and
         * createFromParcel hands the work to the Parcel constructor.
         */
        public static final Parcelable.Creator<TableBean> CREATOR = new Parcelable.Creator<TableBean>() {
            @Override
            public TableBean createFromParcel(Parcel source) {
                return new TableBean(source);
            }

            @Override
            public TableBean[] newArray(int size) {
                return new TableBean[size];
            }
        };
    }
}
