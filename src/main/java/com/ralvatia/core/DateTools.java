/*
 * Formats the current system time into fixed patterns, in the default locale and time zone. Each
 * call creates a new SimpleDateFormat, so no formatter instance is shared between threads, since
 * SimpleDateFormat is not thread-safe. The hyphenated and colon forms are for display. The
 * digit-only forms build lock commands: BluetoothService.setAdmin appends getCurrentDateSS, and
 * setTime accepts strings of the same twelve-digit length.
 */
package com.ralvatia.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期
 *
 */
public class DateTools {

	/**
     * Get current date.
     * 
     * @param ISO true: Format "yyyy-MM-dd"
     *            false: Format "MM-dd-yyyy"
     * 
     * @return Current date.
     */
    public static String getCurrentDate(boolean ISO) {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO ? "yyyy-MM-dd" : "MM-dd-yyyy");
        return sdf.format(new Date(System.currentTimeMillis()));
    }
    /**
     * Get current time.
     * 
     * @return Current time format "HHmm".
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }
    /**
     * yyMMddHH gives eight digits, with the two-digit year first.
     */
    public static String getCurrentDateHH() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Get current time.
     * 
     * @return Current time format "HH:mm".
     */
	public static String getCurrentTimeFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
    }

	/**
	 * Get Current date mm
	 */
	public static String getCurrentDateMM() {
		// yyMMddHHmm gives ten digits, down to the minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Get Current date ss
	 */
	public static String getCurrentDateSS() {
		// yyMMddHHmmss gives twelve digits, down to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * Get Current date ss, format "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentDateSSFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
	}
}
