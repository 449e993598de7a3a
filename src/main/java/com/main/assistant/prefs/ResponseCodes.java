/*
 * Holds fourteen int response codes, from 999 down to 986. Each constant is named after its own
 * value, so callers compare against a name rather than a bare number.
 */
package com.main.assistant.prefs;

public class ResponseCodes {

	public static final int RESPONSE_CODE_999 = 999;

	public static final int RESPONSE_CODE_998 = 998;

	public static final int RESPONSE_CODE_997 = 997;

	public static final int RESPONSE_CODE_996 = 996;

	public static final int RESPONSE_CODE_995 = 995;

	public static final int RESPONSE_CODE_994 = 994;

	public static final int RESPONSE_CODE_993 = 993;

	public static final int RESPONSE_CODE_992 = 992;

	public static final int RESPONSE_CODE_991 = 991;

	public static final int RESPONSE_CODE_990 = 990;

	public static final int RESPONSE_CODE_989 = 989;

	public static final int RESPONSE_CODE_988 = 988;

	public static final int RESPONSE_CODE_987 = 987;

	public static final int RESPONSE_CODE_986 = 986;

}
