/*
 * Builds a horizontal, clickable row from an optional icon and a text label, both taken from the
 * standard android:src and android:text attributes in the layout XML. Padding is 12dp on every
 * side, and the label fills the remaining width.
 */
package com.main.assistant.ui.feng.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的横排可点击条目；图标和文字取布局中的android:src和android:text。
 */
public class ImageTextLayout extends LinearLayout {

	/**
	 * Namespace of the framework attributes, which LinearLayout does not read for its own use.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public ImageTextLayout(Context context) {
		this(context, null);
	}

	public ImageTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		// 12dp converted to pixels; at density 2.0 this is 24px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		// 0 when there are no attributes or src is not a resource reference; then no icon view is
		// added at all.
		int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (src != 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(src);
			addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setPadding(padding, 0, 0, 0);
		// A string resource reference wins; otherwise a literal text value is used, and with
		// neither the label stays empty.
		int textRes = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
		if (textRes != 0) {
			textView.setText(textRes);
		} else if (attrs != null && attrs.getAttributeValue(ANDROID_NS, "text") != null) {
			textView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
		}
		// Width 0 with weight 1 lets the label take all space left after the icon.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
