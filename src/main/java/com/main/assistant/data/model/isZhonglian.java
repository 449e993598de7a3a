/*
 * Holds a single int state, which is 0 until set.
 */
package com.main.assistant.data.model;

public class isZhonglian {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
