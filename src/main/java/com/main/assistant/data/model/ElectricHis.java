/*
 * Holds a boolean status and a list of rows, each row being fourteen string values that can be
 * passed between Android components as a Parcelable. The outer holder is not Parcelable itself, so
 * callers must pass the TableBean rows one by one or as a parcelable list. Each row's
 * writeToParcel and its Parcel constructor work as a pair. Values are written and read back purely
 * by position, so the two sequences must always keep the same order and length.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ElectricHis {

    /**
     * Defaults to false until setOk is called, so a freshly built holder reads as not ok.
     */
    private boolean ok;
    /**
     * Stays null until setTable runs. The setter keeps the caller's list reference without copying
     * it, so later changes to that list show through getTable, and readers should null-check
     * before iterating.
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
     * Every value is a String, including numeric-looking ones. Any arithmetic or sorting must
     * parse the text first and cope with null or non-numeric content.
     */
    public static class TableBean implements Parcelable {

        private String Electricity_GUID;
        private String address;
        private String vname;
        private String Electricity_Num;
        private String Electricity_Success;
        private String Electricity_PassType;
        private String Electricity_NO;
        private String Electricity_Payable;
        private String Electricity_PayActual;
        private String Electricity_PayAdjust;
        private String Electricity_Remark;
        private String Electricity_Record;
        private String Electricity_Insert;
        private String ElectricitySingle;

        public String getElectricity_GUID() {
            return Electricity_GUID;
        }

        public void setElectricity_GUID(String Electricity_GUID) {
            this.Electricity_GUID = Electricity_GUID;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getElectricity_Num() {
            return Electricity_Num;
        }

        public void setElectricity_Num(String Electricity_Num) {
            this.Electricity_Num = Electricity_Num;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getElectricity_Success() {
            return Electricity_Success;
        }

        public void setElectricity_Success(String Electricity_Success) {
            this.Electricity_Success = Electricity_Success;
        }

        public String getElectricity_PassType() {
            return Electricity_PassType;
        }

        public void setElectricity_PassType(String Electricity_PassType) {
            this.Electricity_PassType = Electricity_PassType;
        }

        public String getElectricity_NO() {
            return Electricity_NO;
        }

        public void setElectricity_NO(String Electricity_NO) {
            this.Electricity_NO = Electricity_NO;
        }

        public String getElectricity_Payable() {
            return Electricity_Payable;
        }

        public void setElectricity_Payable(String Electricity_Payable) {
            this.Electricity_Payable = Electricity_Payable;
        }

        public String getElectricity_PayActual() {
            return Electricity_PayActual;
        }

        public void setElectricity_PayActual(String Electricity_PayActual) {
            this.Electricity_PayActual = Electricity_PayActual;
        }

        public String getElectricity_PayAdjust() {
            return Electricity_PayAdjust;
        }

        public void setElectricity_PayAdjust(String Electricity_PayAdjust) {
            this.Electricity_PayAdjust = Electricity_PayAdjust;
        }

        public String getElectricity_Remark() {
            return Electricity_Remark;
        }

        public void setElectricity_Remark(String Electricity_Remark) {
            this.Electricity_Remark = Electricity_Remark;
        }

        public String getElectricity_Record() {
            return Electricity_Record;
        }

        public void setElectricity_Record(String Electricity_Record) {
            this.Electricity_Record = Electricity_Record;
        }

        public String getElectricity_Insert() {
            return Electricity_Insert;
        }

        public void setElectricity_Insert(String Electricity_Insert) {
            this.Electricity_Insert = Electricity_Insert;
        }

        public String getElectricitySingle() {
            return ElectricitySingle;
        }

        public void setElectricitySingle(String ElectricitySingle) {
            this.ElectricitySingle = ElectricitySingle;
        }

        /**
         * Android looks this field up by name when unparceling, so it must stay public, static and
         * named CREATOR. createFromParcel hands the Parcel to the protected constructor, and
         * newArray only allocates an array of nulls of the requested size.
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

        @Override
        public int describeContents() {
            // Returns 0 because the row writes only strings and no file descriptors.
            return 0;
        }

        /**
         * Writes the fourteen strings in declaration order, and a null field is written as null
         * and read back as null. Adding, removing or reordering a line here without the identical
         * change in the Parcel constructor shifts every later value into the wrong field. The
         * flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Electricity_GUID);
            dest.writeString(this.address);
            dest.writeString(this.vname);
            dest.writeString(this.Electricity_Num);
            dest.writeString(this.Electricity_Success);
            dest.writeString(this.Electricity_PassType);
            dest.writeString(this.Electricity_NO);
            dest.writeString(this.Electricity_Payable);
            dest.writeString(this.Electricity_PayActual);
            dest.writeString(this.Electricity_PayAdjust);
            dest.writeString(this.Electricity_Remark);
            dest.writeString(this.Electricity_Record);
            dest.writeString(this.Electricity_Insert);
            dest.writeString(this.ElectricitySingle);
        }

        /**
         * Declared explicitly because defining the Parcel constructor removes Java's implicit
         * no-argument one, and without it code could only build rows from a Parcel.
         */
        public TableBean() {
        }

        /**
         * Reads strings in exactly the order writeToParcel wrote them. For example, vname is the
         * third string written, so the third readString goes to vname. Being protected, it is
         * reached from outside the package only through CREATOR.
         */
        protected TableBean(Parcel in) {
            this.Electricity_GUID = in.readString();
            this.address = in.readString();
            this.vname = in.readString();
            this.Electricity_Num = in.readString();
            this.Electricity_Success = in.readString();
            this.Electricity_PassType = in.readString();
            this.Electricity_NO = in.readString();
            this.Electricity_Payable = in.readString();
            this.Electricity_PayActual = in.readString();
            this.Electricity_PayAdjust = in.readString();
            this.Electricity_Remark = in.readString();
            this.Electricity_Record = in.readString();
            this.Electricity_Insert = in.readString();
            this.ElectricitySingle = in.readString();
        }
    }
}
