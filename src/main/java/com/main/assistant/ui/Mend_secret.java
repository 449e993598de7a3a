/*
 * Changes the account password. submitPassword checks the input in a fixed order: old password
 * present and equal to the copy stored in SessionPrefs, new password present and 6 to 12
 * characters long, repeat present and identical. It shows the message of the first check that
 * fails. Once all pass and a network is available, a worker thread calls
 * CommunityService.updatePassword and posts message 0. handleMessage then reads resultCode and, on
 * "1", stores the new password locally and closes, otherwise it reports failure. newPassword is
 * kept in a field so the handler saves the same value that was sent.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;

public class Mend_secret extends BaseActivity implements Handler.Callback, View.OnClickListener{
	private EditText oldPasswordInput, newPasswordInput, repeatPasswordInput;
	private LinearLayout topbarBackLayout,topbarFunctionLayout;
	private Button submitButton;
	private ImageView topbarBack;
	private String resultCode;
	private String newPassword;
	private Handler handler = new Handler(this);
	private TextView topbarTitle;
	/**
	 * Runs on the main thread through handler; the worker thread sets resultCode before it sends
	 * message 0.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (resultCode.equals("1")) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
				// Saved only after the server accepts the change, so the next change compares the
				// old password against this new local copy.
				SessionPrefs.setPassword(this, newPassword); //保存新的本地密码
				this.finish();
			} else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mend_secret);
		initViews();
	}

	private void initViews() {
		topbarBackLayout  = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBack.setVisibility(View.VISIBLE);
		
		topbarFunctionLayout  = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topbarFunctionLayout.setVisibility(View.VISIBLE);
		
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.xiu_gai_mi_ma));
		
		submitButton = (Button) findViewById(R.id.mendSecret_but_submitt);
		
		oldPasswordInput = (EditText) findViewById(R.id.mendSecret_old);
		newPasswordInput = (EditText) findViewById(R.id.mendSecret_new);
		repeatPasswordInput = (EditText) findViewById(R.id.mendSecret_new_repeat);
		
		submitButton.setOnClickListener(this);
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		case R.id.mendSecret_but_submitt:
			submitPassword();
			break;
		default:
			break;
		}
	}
	private void submitPassword() {
		String localPassword = SessionPrefs.getPassword(this);
		final String oldPassword = oldPasswordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();
		final String newPassword2 = repeatPasswordInput.getText().toString();

		if (oldPassword==null||oldPassword.trim().isEmpty()) {
			Toast.makeText(this, "请填写旧密码", Toast.LENGTH_LONG).show();
		} else if (!oldPassword.equals(localPassword)) {
			Toast.makeText(this, "旧密码填写错误", Toast.LENGTH_LONG).show();
		} else if (newPassword==null||newPassword.trim().isEmpty()) {
			Toast.makeText(this, "请填写新密码", Toast.LENGTH_LONG).show();
		} else if ((newPassword.length()>12) || (newPassword.length()<6)) {
			Toast.makeText(this, "密码长度应为6-12字符", Toast.LENGTH_LONG).show();
		} else if (newPassword2 == null||newPassword2.trim().isEmpty()) {
			Toast.makeText(this, "请填确认新密码", Toast.LENGTH_LONG).show();
		} else if (!newPassword2.equals(newPassword)) {
			Toast.makeText(this, "重复输入密码不一致", Toast.LENGTH_LONG).show();
		} else {
			final String username = SessionPrefs.getUsername(this);
			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {  
			        @Override  
			        public void run() {
						CommunityService cs = new CommunityService();
						// newPassword2 equals newPassword here, because the earlier branch
						// rejected any mismatch.
						resultCode = cs.updatePassword(username, oldPassword, newPassword2);
			            Message msg = new Message();
			            msg.what = 0;
			            handler.sendMessage(msg);
			        }
			    }).start(); 
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}

		}	
	}
}
