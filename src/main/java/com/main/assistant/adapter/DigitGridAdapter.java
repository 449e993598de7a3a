/*
 * Draws a fixed nine-cell grid of image views. A cell shows the "on" image if its index appears as
 * a digit in the string given to setDigits, and the "off" image otherwise.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.main.assistant.R;

public class DigitGridAdapter extends BaseAdapter {
	private char[] digits;
	public Context context;

	public DigitGridAdapter(Context context) {
		this.context = context;
	}

	public void setDigits(String digits) {
		if (digits != null) {
			this.digits = digits.toCharArray();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Always nine cells, positions 0 to 8, so a '9' digit never lights one.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.umeng_socialize_follow_off);
		if (digits != null) {
			for (int i = 0; i < digits.length; i++) {
				// The char minus '0' gives its digit value, e.g. "13" lights positions 1 and 3.
				if (digits[i] - '0' == position) {
					iv.setImageResource(R.drawable.umeng_socialize_follow_on);
				}
			}
		}
		return iv;
	}

}
