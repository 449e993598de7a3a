/*
 * Shows the activity_visa_mine layout and adds no behaviour of its own.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.os.Bundle;

import com.main.assistant.R;

public class Visa_Mine extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visa_mine);
	}

}
