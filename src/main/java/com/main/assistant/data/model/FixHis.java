/*
 * Holds a boolean status and a list of rows of fifteen string values. Each row can be passed
 * between Android components as a Parcelable; the outer holder cannot, so rows travel on their
 * own. Serialization is positional: writeToParcel emits the fifteen strings in a fixed order, and
 * the Parcel constructor consumes them in that same order. Editing one side without the other
 * corrupts every value that follows. The holder and its rows do no validation, so every unset
 * value reads as false or null.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FixHis {

    private boolean ok;
    /**
     * Null until setTable is called. The setter stores the caller's list without copying, so the
     * holder and the caller share one list.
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
     * All fifteen values are Strings, including the start, end and amount fields. Comparing
     * periods or adding amounts requires parsing, and a null or non-numeric value has to be
     * handled by the caller.
     */
    public static class TableBean implements Parcelable {

        private String Fixed_OrderGUID;
        private String address;
        private String vname;
        private String Fixed_OrderNo;
        private String Fixed_OrderStart;
        private String Fixed_OrderEnd;
        private String Fixed_ChargesName;
        private String Fixed_ChargesMoney;
        private String Fixed_OrderPayable;
        private String Fixed_OrderPayActual;
        private String Fixed_OrderAdjust;
        private String Fixed_OrderPassType;
        private String Fixed_OrderSuccess;
        private String Fixed_OrderRemark;
        private String Fixed_OrderRecord;

        public String getFixed_OrderGUID() {
            return Fixed_OrderGUID;
        }

        public void setFixed_OrderGUID(String Fixed_OrderGUID) {
            this.Fixed_OrderGUID = Fixed_OrderGUID;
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

        public String getFixed_OrderNo() {
            return Fixed_OrderNo;
        }

        public void setFixed_OrderNo(String Fixed_OrderNo) {
            this.Fixed_OrderNo = Fixed_OrderNo;
        }

        public String getFixed_OrderStart() {
            return Fixed_OrderStart;
        }

        public void setFixed_OrderStart(String Fixed_OrderStart) {
            this.Fixed_OrderStart = Fixed_OrderStart;
        }

        public String getFixed_OrderEnd() {
            return Fixed_OrderEnd;
        }

        public void setFixed_OrderEnd(String Fixed_OrderEnd) {
            this.Fixed_OrderEnd = Fixed_OrderEnd;
        }

        public String getFixed_ChargesName() {
            return Fixed_ChargesName;
        }

        public void setFixed_ChargesName(String Fixed_ChargesName) {
            this.Fixed_ChargesName = Fixed_ChargesName;
        }

        public String getFixed_ChargesMoney() {
            return Fixed_ChargesMoney;
        }

        public void setFixed_ChargesMoney(String Fixed_ChargesMoney) {
            this.Fixed_ChargesMoney = Fixed_ChargesMoney;
        }

        public String getFixed_OrderPayable() {
            return Fixed_OrderPayable;
        }

        public void setFixed_OrderPayable(String Fixed_OrderPayable) {
            this.Fixed_OrderPayable = Fixed_OrderPayable;
        }

        public String getFixed_OrderPayActual() {
            return Fixed_OrderPayActual;
        }

        public void setFixed_OrderPayActual(String Fixed_OrderPayActual) {
            this.Fixed_OrderPayActual = Fixed_OrderPayActual;
        }

        public String getFixed_OrderAdjust() {
            return Fixed_OrderAdjust;
        }

        public void setFixed_OrderAdjust(String Fixed_OrderAdjust) {
            this.Fixed_OrderAdjust = Fixed_OrderAdjust;
        }

        public String getFixed_OrderPassType() {
            return Fixed_OrderPassType;
        }

        public void setFixed_OrderPassType(String Fixed_OrderPassType) {
            this.Fixed_OrderPassType = Fixed_OrderPassType;
        }

        public String getFixed_OrderSuccess() {
            return Fixed_OrderSuccess;
        }

        public void setFixed_OrderSuccess(String Fixed_OrderSuccess) {
            this.Fixed_OrderSuccess = Fixed_OrderSuccess;
        }

        public String getFixed_OrderRemark() {
            return Fixed_OrderRemark;
        }

        public void setFixed_OrderRemark(String Fixed_OrderRemark) {
            this.Fixed_OrderRemark = Fixed_OrderRemark;
        }

        public String getFixed_OrderRecord() {
            return Fixed_OrderRecord;
        }

        public void setFixed_OrderRecord(String Fixed_OrderRecord) {
            this.Fixed_OrderRecord = Fixed_OrderRecord;
        }

        /**
         * Must stay public, static and named CREATOR because Android finds it reflectively when
         * rebuilding rows. createFromParcel calls the protected Parcel constructor, and newArray
         * only allocates an array of the given size filled with nulls.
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
            // Returns 0 because the row contains only strings and carries no file descriptors.
            return 0;
        }

        /**
         * Writes all fifteen strings in declaration order, from Fixed_OrderGUID to
         * Fixed_OrderRecord. A null field is written as null and restored as null. Inserting a
         * field means adding its write here and its read in the Parcel constructor at the same
         * position. Otherwise, for example, a new value written fourth would be read into
         * Fixed_OrderNo and push every later field down one slot. The flags argument is ignored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Fixed_OrderGUID);
            dest.writeString(this.address);
            dest.writeString(this.vname);
            dest.writeString(this.Fixed_OrderNo);
            dest.writeString(this.Fixed_OrderStart);
            dest.writeString(this.Fixed_OrderEnd);
            dest.writeString(this.Fixed_ChargesName);
            dest.writeString(this.Fixed_ChargesMoney);
            dest.writeString(this.Fixed_OrderPayable);
            dest.writeString(this.Fixed_OrderPayActual);
            dest.writeString(this.Fixed_OrderAdjust);
            dest.writeString(this.Fixed_OrderPassType);
            dest.writeString(this.Fixed_OrderSuccess);
            dest.writeString(this.Fixed_OrderRemark);
            dest.writeString(this.Fixed_OrderRecord);
        }

        /**
         * Declared because the Parcel constructor removes the implicit no-argument constructor,
         * and ordinary code still needs to create empty rows and fill them through setters.
         */
        public TableBean() {
        }

        /**
         * Consumes strings in the same order writeToParcel produced them. For example,
         * Fixed_OrderStart is the fifth string written, so the fifth readString lands in
         * Fixed_OrderStart. Protected, so code outside the package reaches it only through
         * CREATOR.
         */
        protected TableBean(Parcel in) {
            this.Fixed_OrderGUID = in.readString();
            this.address = in.readString();
            this.vname = in.readString();
            this.Fixed_OrderNo = in.readString();
            this.Fixed_OrderStart = in.readString();
            this.Fixed_OrderEnd = in.readString();
            this.Fixed_ChargesName = in.readString();
            this.Fixed_ChargesMoney = in.readString();
            this.Fixed_OrderPayable = in.readString();
            this.Fixed_OrderPayActual = in.readString();
            this.Fixed_OrderAdjust = in.readString();
            this.Fixed_OrderPassType = in.readString();
            this.Fixed_OrderSuccess = in.readString();
            this.Fixed_OrderRemark = in.readString();
            this.Fixed_OrderRecord = in.readString();
        }
    }
}
