/*
 * A form that sends a new notice, a title and content, for the current user. The top-bar title
 * comes from the "title" intent extra, and the top-bar button opens the B_notice list. Submit
 * checks that both fields are non-blank, shows a progress dialog and calls UrlTools.addNotice on a
 * worker thread, with this activity registered as the result callback. getResult posts the reply
 * as message 0. handleMessage closes the dialog, treats a numeric count of 1 or more as success
 * and finishes the screen.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.data.net.tools.UrlTools.BackXmlResult;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

public class B_notice_Submit extends BaseActivity implements Handler.Callback,
		OnClickListener, BackXmlResult {
	private LinearLayout backLayout, functionLayout;
	private ImageView backImage;
	private TextView titleText;
	private Button functionButton;
	private EditText titleInput, contentInput; // 投诉标题和内容
	private Button submitButton; // 提交按钮
	private ProgressDialog progressDialog;
	private String complaintTag = "AddComplaint";
	/**
	 * Bound when the object is constructed on the main thread, so the reply posted by getResult is
	 * handled there.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_notice_submit);

		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		functionButton = (Button) findViewById(R.id.topbar_function);

		titleInput = (EditText) findViewById(R.id.b_noticeSubmit_title);
		contentInput = (EditText) findViewById(R.id.b_noticeSubmit_content);
		submitButton = (Button) findViewById(R.id.b_noticeSubmit);

		// 获取点击投诉的title值
		Intent comeIntent = getIntent();
		// If the extra is missing, this yields null and the top-bar title is left empty.
		String noticeTitle = comeIntent.getStringExtra("title");
		titleText.setText(noticeTitle);
		functionButton.setText(getResources()
				.getString(R.string.lie_biao));
		backLayout.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_noticeSubmit:
			// Whitespace-only input counts as empty, but the text sent is not trimmed.
			String title = titleInput.getText().toString();
			String content = contentInput.getText().toString();
			if (title == null || title.trim().isEmpty()) {
				Toast.makeText(B_notice_Submit.this, "请填写标题", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (content == null || content.trim().isEmpty()) {
				Toast.makeText(B_notice_Submit.this, "请填写内容", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 提交
			submitNotice(title, content);
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			// Opens the list without finishing this form, so going back returns to it.
			Intent intent = new Intent(B_notice_Submit.this,
					B_notice.class);
			B_notice_Submit.this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void submitNotice(final String title, final String content) {
		if (AppUtils.isNetworkAvailable()) {
			// The dialog is shown only when the network is available.
			showProgress();
			// Read on the main thread, then captured as final for the worker.
			final String userId = SessionPrefs
					.getMarchantsUserBId(B_notice_Submit.this);
			new Thread(new Runnable() {
				public void run() {
					// 添加投诉
					UrlTools urlTools = new UrlTools();
					// The callback is registered before the call so the reply reaches getResult.
					urlTools.setObtainXmlResult(B_notice_Submit.this);
					urlTools.addNotice(userId, title, content);
				}
			}).start();
		} else {
			Toast.makeText(B_notice_Submit.this, "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	private void showProgress() {
		// A second submit while a dialog is open reuses it rather than stacking another.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void getResult(String result) {
		Message message = new Message();
		message.obj = result;
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Closes the dialog first for every message.
		dismissProgress();
		switch (msg.what) {
		case 0:
			String result = (String) msg.obj;
			// A null reply keeps the form and its text so the user can retry.
			if (result == null) {
				Toast.makeText(B_notice_Submit.this, "提交失败",
						Toast.LENGTH_LONG).show();
				return false;
			}
			// Success means a numeric reply of 1 or more; a non-numeric reply counts as failure.
			int count = AppUtils.intOrDefault(result, 0);
			if (count >= 1) {
				Toast.makeText(B_notice_Submit.this, "提交成功",
						Toast.LENGTH_LONG).show();
				// Only success closes the form; on failure the entered text stays.
				finish();
			} else {
				Toast.makeText(B_notice_Submit.this, "提交失败",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
