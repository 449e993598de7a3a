/*
 * Holds a State string and a Data list in which each DataBean carries a Value list of Id and Name
 * pairs. Reading the pairs takes two list levels: first Data, then each entry's Value.
 */
package com.main.assistant.data.model;

import java.util.List;

public class YRType {

    private String State;
    private List<DataBean> Data;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Adds a level between Data and the pairs, so a flat list of pairs has to be gathered across
     * every DataBean.
     */
    public static class DataBean {

        private List<ValueBean> Value;

        public List<ValueBean> getValue() {
            return Value;
        }

        public void setValue(List<ValueBean> Value) {
            this.Value = Value;
        }

        public static class ValueBean {

            /**
             * Id and Name are both strings, and nothing here converts them to numbers.
             */
            private String Id;
            private String Name;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
