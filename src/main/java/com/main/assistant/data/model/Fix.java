/*
 * Holds a boolean status and a list of rows of nine string values. Only the row type implements
 * Parcelable and can cross Android component boundaries; the outer holder just stores the list
 * reference it is given. Rows are flattened by writeToParcel and rebuilt by the Parcel
 * constructor, which must read the nine strings in exactly the positions they were written.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Fix {

    private boolean ok;
    /**
     * Null until setTable runs. getTable returns the same list object, not a copy, so changes made
     * through it affect this holder.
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
     * Every value, StartDate and Fixed_ChargesMoney included, is a String. Ordering rows by date
     * or summing amounts needs explicit parsing that handles null and malformed text.
     */
    public static class TableBean implements Parcelable {

        private String GUID;
        private String Fixed_ChargesGUID;
        private String address;
        private String vname;
        private String Fixed_ChargesName;
        private String Fixed_ChargesMoney;
        private String StartDate;
        private String Fixed_CycleName;
        private String Fixed_CycleNum;

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getFixed_ChargesGUID() {
            return Fixed_ChargesGUID;
        }

        public void setFixed_ChargesGUID(String Fixed_ChargesGUID) {
            this.Fixed_ChargesGUID = Fixed_ChargesGUID;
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

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getFixed_CycleName() {
            return Fixed_CycleName;
        }

        public void setFixed_CycleName(String Fixed_CycleName) {
            this.Fixed_CycleName = Fixed_CycleName;
        }

        public String getFixed_CycleNum() {
            return Fixed_CycleNum;
        }

        public void setFixed_CycleNum(String Fixed_CycleNum) {
            this.Fixed_CycleNum = Fixed_CycleNum;
        }

        /**
         * Android locates this by name during unparceling, so it must remain public static
         * CREATOR. createFromParcel delegates to the Parcel constructor, and newArray returns an
         * array of nulls sized as asked.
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
            // Returns 0 since only strings are written and no file descriptors are carried.
            return 0;
        }

        /**
         * Writes the nine fields in declaration order, null values included. Any change to this
         * sequence must be mirrored line for line in the Parcel constructor, or later fields are
         * read into the wrong members.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.GUID);
            dest.writeString(this.Fixed_ChargesGUID);
            dest.writeString(this.address);
            dest.writeString(this.vname);
            dest.writeString(this.Fixed_ChargesName);
            dest.writeString(this.Fixed_ChargesMoney);
            dest.writeString(this.StartDate);
            dest.writeString(this.Fixed_CycleName);
            dest.writeString(this.Fixed_CycleNum);
        }

        /**
         * Needed explicitly because declaring the Parcel constructor suppresses Java's implicit
         * no-argument constructor.
         */
        public TableBean() {
        }

        /**
         * Mirrors writeToParcel position by position: GUID is written and read first,
         * Fixed_CycleNum last. A mismatch silently shifts values rather than failing.
         */
        protected TableBean(Parcel in) {
            this.GUID = in.readString();
            this.Fixed_ChargesGUID = in.readString();
            this.address = in.readString();
            this.vname = in.readString();
            this.Fixed_ChargesName = in.readString();
            this.Fixed_ChargesMoney = in.readString();
            this.StartDate = in.readString();
            this.Fixed_CycleName = in.readString();
            this.Fixed_CycleNum = in.readString();
        }
    }
}
