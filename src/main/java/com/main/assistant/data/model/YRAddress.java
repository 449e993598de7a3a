/*
 * Models a nested reply: an int state plus a DataSetBean whose Table list holds rows of areaID and
 * houseID strings. Reaching a house id means going through getDataSet, then getTable, then each
 * row, and every level is null until it is set.
 */
package com.main.assistant.data.model;

import java.util.List;

public class YRAddress {

    /**
     * An int here, while the repair and type classes in this package keep State as a string.
     */
    private int state;
    private DataSetBean dataSet;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DataSetBean getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSetBean dataSet) {
        this.dataSet = dataSet;
    }

    public static class DataSetBean {

        /**
         * The capitalised field name is kept as it stands, and its accessors are getTable and
         * setTable.
         */
        private List<TableBean> Table;

        public List<TableBean> getTable() {
            return Table;
        }

        public void setTable(List<TableBean> Table) {
            this.Table = Table;
        }

        public static class TableBean {

            private String areaID;
            private String houseID;

            public String getAreaID() {
                return areaID;
            }

            public void setAreaID(String areaID) {
                this.areaID = areaID;
            }

            public String getHouseID() {
                return houseID;
            }

            public void setHouseID(String houseID) {
                this.houseID = houseID;
            }
        }
    }
}
