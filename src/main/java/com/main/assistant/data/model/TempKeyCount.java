/*
 * Holds state, maxcount and count as primitive ints, so a value never set reads as 0 and cannot be
 * told apart from a real 0. Nothing checks count against maxcount.
 */
package com.main.assistant.data.model;

public class TempKeyCount {

    private int state;
    private int maxcount;
    private int count;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
