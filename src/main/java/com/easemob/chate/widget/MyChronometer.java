/*
 * A Chronometer whose window-visibility callback always passes VISIBLE to the base class, whatever
 * value it actually receives.
 */
package com.easemob.chate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The base class uses this value to decide whether to keep updating, so a hidden window no
        // longer stops the ticking.
        super.onWindowVisibilityChanged(VISIBLE);
    }
}
