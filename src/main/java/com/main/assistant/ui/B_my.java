/*
 * Personal-centre screen with back, log-out and sign-out entries. Both entries record the choice
 * in pendingAction and open one dialog asking whether to keep receiving new messages. "Receive"
 * runs the choice at once. "Don't receive" first posts the user id to the delete-registration
 * service and runs it only when that request succeeds. Log-out finishes with result code 988.
 * Sign-out calls MyApplication.logout, clears session prefs and opens C_login.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.app.MyApplication;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;

/**
 * 个人中心
 * 
 */
public class B_my extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout, signOutLayout, logOutLayout;
	private ImageView backImage;
	private TextView titleText;
	private Dialog dialog;
	/**
	 * Either "logout" or "signout". onClick sets it before the dialog opens, and
	 * performPendingAction reads it after a dialog button is pressed.
	 */
	private String pendingAction;
	/**
	 * Built once at construction from the UrlTools file and method names.
	 */
	private String deleteRegistUrl = "http://www.app-server.example/webservice/"
			+ UrlTools.FileName.M_user + ".asmx/"
			+ UrlTools.InterfaceM_user.deleteRegistID;
	private String tag = "B_my";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_my);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		logOutLayout = (LinearLayout) findViewById(R.id.b_log_out);
		signOutLayout = (LinearLayout) findViewById(R.id.b_sign_out);
		titleText.setText(getResources().getString(R.string.b_ge_ren_zhong_xin));
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		logOutLayout.setOnClickListener(this);
		signOutLayout.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.b_log_out:
			// Set before the dialog is shown, so the buttons, which run later, act on the most
			// recent choice.
			pendingAction = "logout";
			showConfirmDialog();
			break;
		case R.id.b_sign_out:
			pendingAction = "signout";
			showConfirmDialog();
			break;
		default:
			break;
		}
	}

	private void logout2() {
		// 退出登陆
		MyApplication.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
			}
		});

		SessionPrefs.clearAll(B_my.this);

		// 切换到登陆界面
		Intent user = new Intent(B_my.this, C_login.class);
		// If C_login is already in the task, the activities above it are cleared instead of a new
		// copy being stacked.
		user.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(user);
		finish();
	}

	private void finishWithResult() {
		// The caller gets result code 988 only for the log-out choice; sign-out sets no result.
		setResult(988);
		finish();
		// Only reached from the dialog's buttons or its network callback, so the dialog field has
		// already been assigned.
		dialog.dismiss();
	}

	// 弹出是否继续接收消息的对话框。
	private void showConfirmDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(B_my.this);
		// The positive button, "接收" (receive), skips the unregister request and runs the pending
		// action directly.
		dialogBuilder.setTitle("提示").setMessage("您是否还要继续接收移动办公的新消息?")
				.setPositiveButton("接收", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						performPendingAction();

					}
				})
				.setNegativeButton("不接收", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This reads the plain user id from the application context, not the B id
						// that the other screens use.
						String userid = SessionPrefs
								.getMarchantsUserId(MyApplication.getInstance()
										.getApplicationContext());
						// Sends userid and userType "1" as form parameters. The empty boolean
						// arrays fill the library's extra varargs.
						OkHttpUtils
								.post(deleteRegistUrl)
								.params("userid", userid, new boolean[0])
								.params("userType", "1", new boolean[0])
								.execute(
										new StringCallback() {

											@Override
											public void onSuccess(
													String result,
													okhttp3.Call call,
													okhttp3.Response response) {
												// The pending action runs only from onSuccess, and
												// the reply text is ignored. If the request fails,
												// the user stays on this screen.
												handleResult(result, call,
														response);
											}

											public void handleResult(
													String result,
													okhttp3.Call call,
													okhttp3.Response response) {
												performPendingAction();
											}
										});
					}
				});
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * 执行退出或注销动作
	 */
	private void performPendingAction() {
		// 退出
		if (pendingAction.equals("logout")) {
			finishWithResult();
		}
		// 注销
		else if (pendingAction.equals("signout")) {
			logout2();
		}
	}
}
