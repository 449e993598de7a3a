/*
 * Wraps a list of payment reply entries, each holding a state, a token_id and a message as
 * strings. The outer class only carries the list, and the static nested class carries each entry's
 * fields with no conversion or checks.
 */
package com.main.assistant.data.model;

import java.util.List;

public class WX_pay_bean {

    /**
     * Null until setData is called, so check it before iterating.
     */
    private List<WX_pay_content> data;

    public List<WX_pay_content> getData() {
        return data;
    }

    public void setData(List<WX_pay_content> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class WX_pay_content {

        private String state;
        private String token_id;
        private String message;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getToken_id() {
            return token_id;
        }

        public void setToken_id(String token_id) {
            this.token_id = token_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
