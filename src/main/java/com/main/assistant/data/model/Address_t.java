/*
 * A three-level holder: Address_t wraps a DsBean, which holds a list of TableBean rows, each with
 * an int id and three strings. Accessors pass references straight through, so the list returned by
 * getTable is the stored list itself and changes to it show in the holder.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Address_t {


    private DsBean ds;

    public DsBean getDs() {
        return ds;
    }

    public void setDs(DsBean ds) {
        this.ds = ds;
    }

    public static class DsBean {
        private List<TableBean> Table;

        public List<TableBean> getTable() {
            return Table;
        }

        public void setTable(List<TableBean> Table) {
            this.Table = Table;
        }

        public static class TableBean {

            /**
             * Unlike the id in Door_Address_s.TableBean, this one is an int, so it reads as 0 when
             * never set.
             */
            private int id;
            private String address_f;
            private String address_s;
            private String text;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAddress_f() {
                return address_f;
            }

            public void setAddress_f(String address_f) {
                this.address_f = address_f;
            }

            public String getAddress_s() {
                return address_s;
            }

            public void setAddress_s(String address_s) {
                this.address_s = address_s;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
