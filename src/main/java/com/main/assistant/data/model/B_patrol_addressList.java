/*
 * A Serializable holder of a Message, a State and an EntranceGuardKeyData Value. Serializing it
 * succeeds only if the referenced Value object is itself serializable.
 */
package com.main.assistant.data.model;

public class B_patrol_addressList extends BaseClase {
    private static final long serialVersionUID = 1L;
    private String Message;
    private String State;
    private EntranceGuardKeyData Value;


    public String getMessage() {
        return Message;
    }

    /**
     * The parameters are lowercase and assign the capitalized fields directly.
     */
    public void setMessage(String message) {
        Message = message;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public EntranceGuardKeyData getValue() {
        return Value;
    }

    public void setValue(EntranceGuardKeyData value) {
        Value = value;
    }


}
