/*
 * Stand-in for the UnionPay control's PayActivity (the payment screen, which cannot be had here):
 * it finishes at once, answering the pay_result that UPPayAssistEx put in its intent ("cancel"
 * unless a test asked otherwise).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = getIntent().getStringExtra("pay_result");
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result != null ? result : "cancel"));
		finish();
	}
}
