/*
 * Holds one vote option's tally as three plain values: an item identifier, its name and the count
 * recorded for it, with no checks on any of them.
 */
package com.main.assistant.data.model;

public class VoteResultSmallBean {

    private String item_id;
    private String item_name;
    /**
     * Defaults to 0 until setCount is called.
     */
    private int count;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
