/*
 * Stores a cname and value pair through setters only, and exposes no getters.
 */
package com.main.assistant.data.net.tools;

/**
 * One cname/value record read by ParseHandler.
 */
public class ParseTest {
    private String cname;
    private String value;

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
