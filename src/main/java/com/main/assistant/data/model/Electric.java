/*
 * A holder for a list of TableBean rows plus an ok flag. Electric gets Serializable through
 * BaseClase, so serializing it writes the Table list and, through it, every row. That works only
 * if the list implementation is serializable too.
 */
package com.main.assistant.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so is each TableBean row in Table.
 */
public class Electric extends BaseClase {

    private static final long serialVersionUID = 1L;


    /**
     * It is null until setTable is called; getTable hands back the stored list itself, so edits
     * through it change this object.
     */
    private List<TableBean> Table;
    /**
     * It defaults to false, so a freshly built instance reports not ok until setOk(true) is
     * called.
     */
    private boolean ok;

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
     * Because it is a static nested class, a row carries no hidden reference to an Electric
     * instance and can serialize on its own.
     */
    public static class TableBean implements Serializable {

        /**
         * All nine fields are strings, so any arithmetic on Electricity_Payable, Electricity_Num
         * or ElectricitySingle needs parsing by callers; a value such as 12.50 stays text here.
         */
        private String ElectricitySingle;
        private String Electricity_Payable;
        private String Electricity_State;
        private String Electricity_Remark;
        private String Electricity_GUID;
        private String Electricity_Insert;
        private String address;
        private String vname;
        private String Electricity_Num;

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

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getElectricity_Num() {
            return Electricity_Num;
        }

        public void setElectricity_Num(String Electricity_Num) {
            this.Electricity_Num = Electricity_Num;
        }

        public String getElectricitySingle() {
            return ElectricitySingle;
        }

        public void setElectricitySingle(String ElectricitySingle) {
            this.ElectricitySingle = ElectricitySingle;
        }

        public String getElectricity_Payable() {
            return Electricity_Payable;
        }

        public void setElectricity_Payable(String Electricity_Payable) {
            this.Electricity_Payable = Electricity_Payable;
        }


        public String getElectricity_Remark() {
            return Electricity_Remark;
        }

        public void setElectricity_Remark(String Electricity_Remark) {
            this.Electricity_Remark = Electricity_Remark;
        }

        public String getElectricity_State() {
            return Electricity_State;
        }

        public void setElectricity_State(String Electricity_State) {
            this.Electricity_State = Electricity_State;
        }

        public String getElectricity_Insert() {
            return Electricity_Insert;
        }

        public void setElectricity_Insert(String Electricity_Insert) {
            this.Electricity_Insert = Electricity_Insert;
        }
    }
}
