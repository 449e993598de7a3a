/*
 * Pairs a countryName with sortLetters, both strings. Nothing derives sortLetters from the name,
 * so callers must set both to keep them consistent.
 */
package com.main.assistant.data.model;

public class Visa_SortModel {

    private String countryName;
    private String sortLetters;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
