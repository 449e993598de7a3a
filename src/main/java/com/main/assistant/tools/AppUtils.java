/*
 * Static helpers that substitute defaults for missing text or unparsable numbers, read the active
 * network through the application instance's ConnectivityManager, and classify strings. The
 * whole-string checks loop over the single-character tests isDigit, isLetter and isChineseChar, so
 * changing one of those changes every check built on it. Layout sizing derives a height from the
 * default display's width.
 */
package com.main.assistant.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.main.assistant.app.MyApplication;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	static String tag="ClassWidget";

	/**
	 * Codes returned by getNetworkType; it returns 0 when there is no active network or the type
	 * is neither mobile nor Wi-Fi.
	 */
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_CMNET = 3;

	/**
	 * Null and the literal "anyType{}" count as missing, and a null default becomes "", so
	 * valueOrDefault("anyType{}", null) returns "" and the result is never null.
	 */
	public static String valueOrDefault(String value, String defaultValue) {
		if (value == null || value.equals("anyType{}"))
			value = defaultValue == null ? "" : defaultValue;
		return value;
	}

	public static String textOrDefault(Object value, String defaultValue) {
		return valueOrDefault(value == null ? null : value.toString(), defaultValue);
	}

	/**
	 * parseInt throws NumberFormatException for null, blank, non-numeric or out-of-range text, so
	 * each of these yields defaultValue.
	 */
	public static int intOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		boolean isAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		return isAvailable;
	}
	public static int getNetworkType(){
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		int networkType = 0;
		if (activeNetworkInfo != null) {
			int nType = activeNetworkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = activeNetworkInfo.getExtraInfo();
				networkType = NETWORK_MOBILE;

				// Only extra info equal to "cmnet" ignoring case, e.g. "CMNET", gives
				// NETWORK_CMNET; null, blank or any other value keeps NETWORK_MOBILE.
				if (extraInfo != null && !extraInfo.trim().isEmpty()) {
					if (extraInfo.toLowerCase().equals("cmnet")) {
						networkType = NETWORK_CMNET;
					} else {
						networkType = NETWORK_MOBILE;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				networkType = NETWORK_WIFI;
			}
		}
		return networkType;
	}
	/**
	 * 判断字符串是否全是数字
	 * @param value
	 * @return
	 */
	public static boolean isAllDigits(String value) {
		// Null throws and the empty string returns true. Character.isDigit accepts any Unicode
		// digit, which is wider than the ASCII \d used in isMobileNumber.
		for (int i = 0; i < value.length(); i++) {
			if (!isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否为数字
	 * @param ch
	 * @return
	 */
	public static boolean isDigit(final char ch) {
		return Character.isDigit(ch);
	}

	/**
	 * 判断是否为手机号 true是 false不是
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Requires exactly eleven ASCII digits starting with 1; spaces or a leading + make it
		// fail.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches("[1]\\d{10}");
	}

	/**
	 * 判断是否全部为汉字
	 * @param value
	 * @return
	 */
	public static boolean isAllChinese(String value) {
		if (null == value || value.trim().isEmpty())
			return false;
		for (int i = 0; i < value.length(); i++) {
			if (!isChineseChar(value.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 判断是否为汉字
	 * @param str
	 * @return
	 */
	public static boolean isChineseChar(final char str) {
		// Only U+4E00 to U+9FA5 count; CJK punctuation and ideographs outside that range do not.
		final String st = String.valueOf(str);
		final Pattern pat = Pattern.compile("[\\u4e00-\\u9fa5]");
		final Matcher mat = pat.matcher(st);
		return mat.find();
	}

	/**
	 * 判断字符串是否全部为英文字母
	 * @param value
	 * @return
	 */
	public static boolean isAllLetters(String value) {
		for (int i = 0; i < value.length(); i++) {
			if (isLetter(value.charAt(i))==false){
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否为英文字母
	 * @param str
	 * @return
	 */
	public static boolean isLetter(final char str) {
		final String st = String.valueOf(str);
		return st.matches("[a-zA-Z]");
	}

	/**
	 * 验证姓名中是否包含特殊字符
	 * @param str
	 * @return
	 */
	public static boolean isValidName(String str) {
		// isWordString adds the underscore to the other three tests, so "a_1" passes and "a-1"
		// fails. Null throws and the empty string returns true.
		for (int i = 0; i < str.length(); i++) {
			final char chr = str.charAt(i);
			final boolean lastIsWord = isWordString(str.substring(i, i + 1));
			if (!isChineseChar(chr) && !isDigit(chr) && !isLetter(chr) && !lastIsWord)
				return false;
		}
		return true;
	}

	/**
	 * 判断是否为单词
	 * @param chars
	 * @return
	 */
	public static boolean isWordString(final String chars) {
		final String reg = "[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";// 注意此处
		final Pattern pat = Pattern.compile(reg);
		return pat.matcher(chars).matches();
	}

	/**
	 * 判断字符串是否为字母或数字
	 */
	public static boolean isAlphanumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			final char chr = str.charAt(i);
			if (!isLetter(chr) && !isDigit(chr)) {
				return false;
			}
		}
		return true;
	}

	/* get the char count, Chinese characters count as two */
	public static int getDisplayLength(String value) {
		// Example: "ab中" gives 1 + 1 + 2 = 4.
		int length = 0;
		for (int i = 0; i < value.length(); i++) {
			if (isChineseChar(value.charAt(i))) {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = (null == wifi ? null : wifi.getConnectionInfo());

		String macAddress = null;
		if (null != info) {
			macAddress = info.getMacAddress();
		}

		if (null != info) {
			formatIpAddress(info.getIpAddress());
		}
		return macAddress;
	}
	private static String formatIpAddress(long ipAddress) {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(0xFF & ipAddress).append(".");
		localStringBuilder.append(0xFF & ipAddress >> 8).append(".");
		localStringBuilder.append(0xFF & ipAddress >> 16).append(".");
		localStringBuilder.append(0xFF & ipAddress >> 24);
		return localStringBuilder.toString();
	}
	/**
	 * Height is width / div, rounded half-even by DecimalFormat("0"). Width 1080 and div 1.6 give
	 * 675, while width 1081 and div 2 give 540.5, which rounds to 540.
	 */
	public static RelativeLayout.LayoutParams createFullWidthLayoutParams(Context mContext,double div){
		/*
		 * 获取屏幕宽度
		 */
		WindowManager manage = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		int width = display.getWidth();		//得到屏幕宽度
		/*
		 * 设置图片比例为 div:1 =======宽度:高
		 */
		double height = width/div;
		String df = new DecimalFormat("0").format(height);
		int newHeight = Integer.parseInt(df);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);

		return params;
	}
	/**
	 * Text of max characters or fewer is returned unchanged; longer text keeps its first max
	 * characters plus "...", so "abcdef" with max 4 gives "abcd...".
	 */
	public String ellipsize(String text, int max) {
		if (text.length() < max || text.length() == max)
			return text;

		return text.substring(0, max) + "...";
	}

}
