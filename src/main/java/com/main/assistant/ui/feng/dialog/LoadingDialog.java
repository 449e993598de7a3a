/*
 * Holds a single static ProgressDialog that show replaces and dismiss clears, along with static
 * shortcuts several screens share. The helpers read session values and city from application
 * preferences, delegate phone, ID-card and picture checks to other utility classes, and adjust
 * screen and window attributes. Methods taking a Context mostly ignore it and use
 * MyApplication.getInstance() instead.
 */
package com.main.assistant.ui.feng.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.util.PicEncoder;
import com.main.assistant.util.InputValidator;

/**
 * One loading dialog shown at a time, through static calls; plus shortcuts that several screens
 * call on this class.
 */
public class LoadingDialog {
	/**
	 * Static, so a later show from any screen closes the earlier dialog.
	 */
	private static ProgressDialog dialog;

	public static void show(Context context) {
		dismiss();
		// No title; the message is the data_wait_load string.
		dialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.data_wait_load));
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second dismiss does nothing.
		dialog = null;
	}

	/**
	 * Same as show; kept as a second name for callers.
	 */
	public static void showDialog(Context context) {
		show(context);
	}

	public static void dismissDialog() {
		dismiss();
	}

	public static Context getAppContext() {
		return MyApplication.getInstance();
	}

	/** Reads the application's preferences: callers ask for it while their activity is still being built. */
	public static String getUserId(Context context) {
		return SessionPrefs.getId(MyApplication.getInstance());
	}

	/** Session keys kept in the cookie preferences under their own names; "" until one is saved. */
	public static String getAccountKey(Context context) {
		return cookie("accountKey");
	}

	public static String getRegionKey(Context context) {
		return cookie("regionKey");
	}

	public static String getSessionId(Context context) {
		return cookie("sessionId");
	}

	public static String getToken(Context context) {
		return cookie("token");
	}

	public static String getUserToken(Context context) {
		return cookie("userToken");
	}

	public static String getTag(Context context) {
		return cookie("tag");
	}

	private static String cookie(String key) {
		// Reads the private preferences file named by SessionPrefs.cookiesPrefsName with "" as the
		// default for a missing key.
		return MyApplication.getInstance().getSharedPreferences(SessionPrefs.cookiesPrefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Reads the application's preferences: callers ask for it while their activity is still being built. */
	public static String getCity(Context context) {
		return SessionPrefs.getCity(MyApplication.getInstance());
	}

	/**
	 * isPhoneNumber, isValidPhone and isMobileNumber give the same result for any input.
	 */
	public static boolean isPhoneNumber(String phone) {
		return AppUtils.isMobileNumber(phone);
	}

	public static boolean isValidPhone(String phone) {
		return AppUtils.isMobileNumber(phone);
	}

	public static boolean isMobileNumber(String phone) {
		return AppUtils.isMobileNumber(phone);
	}

	public static boolean isIdCard(String idCard) {
		return InputValidator.isValidIdCard(idCard);
	}

	/**
	 * encodePhoto and encodePicture both return PicEncoder.encode of the same path.
	 */
	public static String encodePhoto(String picturePath) {
		return PicEncoder.encode(picturePath);
	}

	public static String encodePicture(String picturePath) {
		return PicEncoder.encode(picturePath);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** Dims the activity behind a popup (1 = no dimming). */
	public static void setBackgroundAlpha(Context context, float alpha) {
		// context must be an Activity; the attributes are changed and written back, because
		// setAttributes is what applies them.
		WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
		params.alpha = alpha;
		((Activity) context).getWindow().setAttributes(params);
	}
}
