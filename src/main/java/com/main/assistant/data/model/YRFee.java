/*
 * Models a YR fee reply with the same shape as YRBill: State, ErrorMesage and a list of Parcelable
 * ChargeItemsBean charges whose name, description, amount and id are all strings. It is a separate
 * class, so its charges are not interchangeable with YRBill's even though they hold the same four
 * fields.
 */
package com.main.assistant.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YRFee {


    private String State;
    private String ErrorMesage;
    /**
     * Null until setChargeItems is called; get and set share the one list reference.
     */
    private List<ChargeItemsBean> ChargeItems;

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

    public List<ChargeItemsBean> getChargeItems() {
        return ChargeItems;
    }

    public void setChargeItems(List<ChargeItemsBean> ChargeItems) {
        this.ChargeItems = ChargeItems;
    }

    public static class ChargeItemsBean implements Parcelable {

        private String ChargeId;
        private String Name;
        private String Desc;
        private String Amount;

        public String getChargeId() {
            return ChargeId;
        }

        public void setChargeId(String ChargeId) {
            this.ChargeId = ChargeId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // ChargeId goes first here, unlike YRBill's charge. The Parcel constructor reads in
            // this same order, and the two must change together; if only one side moved ChargeId,
            // Name would read back as ChargeId.
            dest.writeString(this.ChargeId);
            dest.writeString(this.Name);
            dest.writeString(this.Desc);
            dest.writeString(this.Amount);
        }

        public ChargeItemsBean() {
        }

        protected ChargeItemsBean(Parcel in) {
            this.ChargeId = in.readString();
            this.Name = in.readString();
            this.Desc = in.readString();
            this.Amount = in.readString();
        }

        /**
         * Rebuilds a charge through the Parcel constructor; the public static name CREATOR is what
         * Android looks up.
         */
        public static final Parcelable.Creator<ChargeItemsBean> CREATOR = new Parcelable.Creator<ChargeItemsBean>() {
            @Override
            public ChargeItemsBean createFromParcel(Parcel source) {
                return new ChargeItemsBean(source);
            }

            @Override
            public ChargeItemsBean[] newArray(int size) {
                return new ChargeItemsBean[size];
            }
        };
    }
}
