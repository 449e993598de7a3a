/*
 * It keeps no state; its constructor only calls an empty private method.
 */
package com.main.assistant.data.control;

public class DataManager {

    public DataManager(String url, String json) {
        whichData();
    }

    private void whichData() {
    }
}
