/*
 * Carries the reply to a YR repair submission: a State string and an ErrorMesage string, both null
 * until set.
 */
package com.main.assistant.data.model;

public class YRRepairSubmitResult {

    private String State;
    private String ErrorMesage;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getErrorMesage() {
        return ErrorMesage;
    }

    public void setErrorMesage(String ErrorMesage) {
        this.ErrorMesage = ErrorMesage;
    }
}
