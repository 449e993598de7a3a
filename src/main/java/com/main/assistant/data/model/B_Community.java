/*
 * Holds a list of TableBean rows, each pairing an sq_id string with a vname string. getTable
 * returns the stored list itself, which is null until setTable is called.
 */
package com.main.assistant.data.model;

import java.util.List;

public class B_Community {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public static class TableBean {

        private String sq_id;
        private String vname;

        public String getSq_id() {
            return sq_id;
        }

        public void setSq_id(String sq_id) {
            this.sq_id = sq_id;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }
    }
}
