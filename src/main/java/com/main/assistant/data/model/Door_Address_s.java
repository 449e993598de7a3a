/*
 * Holds a list of TableBean rows with string id, address_f and text fields; getTable returns the
 * stored list itself.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Door_Address_s {


    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public static class TableBean {

        /**
         * The id is a String here, while Address_t stores it as an int.
         */
        private String id;
        private String address_f;
        private String text;

        /**
         * The only constructor takes all three values, so Java provides no no-argument constructor
         * and rows must be built with this one.
         */
        public TableBean(String id, String address_f, String text) {
            this.id = id;
            this.address_f = address_f;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress_f() {
            return address_f;
        }

        public void setAddress_f(String address_f) {
            this.address_f = address_f;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
