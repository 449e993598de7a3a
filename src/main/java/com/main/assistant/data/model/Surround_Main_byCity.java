/*
 * Holds a state string and a data object whose Table list carries Surround_Main_bycitylist
 * entries, each with one code string. Reaching a code takes getData().getTable().get(i).getCode(),
 * and either data or Table may be null along the way.
 */
package com.main.assistant.data.model;

import java.util.List;

public class Surround_Main_byCity {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Table keeps its capital letter, matching its accessors.
         */
        private List<Surround_Main_bycitylist> Table;

        public List<Surround_Main_bycitylist> getTable() {
            return Table;
        }

        public void setTable(List<Surround_Main_bycitylist> Table) {
            this.Table = Table;
        }
    }

    public static class Surround_Main_bycitylist {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
