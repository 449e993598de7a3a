/*
 * Holds three strings, applyState, eceResult and state, each with a plain getter and setter; with
 * no constructor, all of them start null and none is checked.
 */
package com.main.assistant.data.model;

public class EApplyKeyResult {
    private String applyState;
    private String eceResult;
    private String state;

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getEceResult() {
        return eceResult;
    }

    public void setEceResult(String eceResult) {
        this.eceResult = eceResult;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
