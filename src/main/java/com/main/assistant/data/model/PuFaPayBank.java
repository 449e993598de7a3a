/*
 * Holds only a nested BanknameBean with one name string; the outer class has no fields.
 */
package com.main.assistant.data.model;

public class PuFaPayBank {

    public static class BanknameBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
