/*
 * Null-safe blank check for strings that treats whitespace-only text as blank.
 */
package com.main.assistant.util;

public class StringUtils {

    /**
     * Null-safe check if the specified string is blank.
     *
     * @param str
     *            the string to be checked.
     *
     * @return true if the string is blank or null.
     */
    public static boolean isBlank(String str) {
        // trim drops every character up to and including space, so "\t\n" counts as blank.
        return (str == null || str.trim().length() == 0);
    }
}
