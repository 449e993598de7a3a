/*
 * Base screen that keeps one wait dialog and shows short toasts for server and network errors. The
 * toast helpers post to the UI thread, so callbacks running on background threads can call them
 * directly.
 */
package com.easemob.chate.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.main.assistant.R;

public class BaseActivity extends FragmentActivity {
	private ProgressDialog waitDialog;

	public void showWaitDialog() {
		// A new dialog is created only when none is showing, so repeated calls don't stack
		// dialogs; dissWaitDialog closes the one kept here.
		if (waitDialog == null || !waitDialog.isShowing()) {
			waitDialog = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
		}
	}

	public void dissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/** May be called from any thread. */
	public void showToastMsgShortSafe(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showServerError() {
		showToastMsgShortSafe(getResources().getString(R.string.server_error));
	}

	public void showNoNetToast() {
		showToastMsgShortSafe(getResources().getString(R.string.net_nonet));
	}
}
