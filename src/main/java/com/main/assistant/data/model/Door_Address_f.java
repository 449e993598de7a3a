/*
 * Wraps a Table list of TableBean rows, each an id, b_id and text string. The field name starts
 * with a capital T, while its accessors are getTable and setTable.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Door_Address_f {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public static class TableBean {

        private String id;
        private String b_id;
        private String text;

        /**
         * The only constructor takes all three values, so rows cannot be built empty.
         */
        public TableBean(String id, String b_id, String text) {
            this.id = id;
            this.b_id = b_id;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getB_id() {
            return b_id;
        }

        public void setB_id(String b_id) {
            this.b_id = b_id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
