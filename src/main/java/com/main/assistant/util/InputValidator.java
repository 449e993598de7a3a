/*
 * Static format checks for form input. Phone and name checks are delegated to AppUtils; the rest
 * are regular expressions, and String.matches requires each to match the whole string.
 */
package com.main.assistant.util;

import com.main.assistant.tools.AppUtils;

/**
 * 输入格式校验
 */
public class InputValidator {

    public static boolean isValidPhone(CharSequence phone) {
        return AppUtils.isMobileNumber(phone.toString());
    }

    public static boolean isValidName(CharSequence name) {
        return AppUtils.isValidName(name.toString());
    }

    /** 15位或18位身份证号 */
    public static boolean isValidIdCard(String idCard) {
        // Only length and characters are checked: 15 digits, or 17 digits followed by a digit or
        // an X in either case.
        return idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isValidIdNumber(CharSequence idNumber) {
        return isValidIdCard(idNumber.toString());
    }

    /** 16到19位银行卡号 */
    public static boolean isValidBankCard(String cardNumber) {
        // Only the length and the all-digit form are checked.
        return cardNumber.matches("\\d{16,19}");
    }

    /** 短信验证码 */
    public static boolean isValidCode(CharSequence code) {
        return code.toString().matches("\\d{4,6}");
    }

    public static boolean isSixDigits(String value) {
        return value.matches("\\d{6}");
    }

    /** 有效时长：正整数 */
    public static boolean isValidDuration(String value) {
        // A leading zero is refused, so 0 and 05 fail. Only the form is checked, not the size of
        // the number.
        return value.matches("[1-9]\\d*");
    }
}
