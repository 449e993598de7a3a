/*
 * Lets the user enter a new nickname and send it to the server. submitNickname checks the text,
 * then a worker thread calls CommunityService.updateCustomer, stores the reply in resultCode and
 * posts message 0. handleMessage runs on the main thread and, only when the reply is "1", saves
 * the nickname in SessionPrefs, returns result code 707 to the caller and closes. nickName is
 * shared: it is set before the thread starts and read again by handleMessage, so the saved value
 * is the one that was sent.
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
import com.main.assistant.util.ToastUtils;

public class Mend_Nickname extends BaseActivity implements Handler.Callback, View.OnClickListener{
	private EditText nickNameInput;
	private LinearLayout topbarBackLayout, topbarFunctionLayout;
	private ImageView topbarBack;
	private TextView topbarTitle;
	private Button topbarFunctionButton;
	private String resultCode,nickName;
	/**
	 * Created with this activity as callback on the thread that builds the activity, so messages
	 * sent from the worker thread are handled on the UI thread, where Toasts and finish can run.
	 */
	private Handler handler = new Handler(this);
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Any reply other than "1" leaves the screen open and shows no message.
			if (resultCode.equals("1")) {
				SessionPrefs.setNickname(this, nickName);//保存昵称值
				Toast.makeText(this, "昵称修改成功", Toast.LENGTH_LONG).show();
				this.setResult(707);
				this.finish();
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mend_nickname);
		topbarBackLayout  = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarBack.setVisibility(View.VISIBLE);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.xiu_gai_ni_cheng));
		topbarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		topbarFunctionButton = (Button) findViewById(R.id.topbar_function);
		topbarFunctionLayout.setVisibility(View.VISIBLE);
		topbarFunctionButton.setText(getResources().getString(R.string.ti_jiao));
		
		topbarBackLayout.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		topbarFunctionLayout.setOnClickListener(this);
		topbarFunctionButton.setOnClickListener(this);
		
		nickNameInput = (EditText) findViewById(R.id.nickName_et_mend);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			submitNickname();
			break;
		default:
			break;
		}
	}
	/**
	 * 修改昵称后提交到服务器
	 * **/		
	private void submitNickname() {
		nickName = nickNameInput.getText().toString();
		final String id = SessionPrefs.getId(this);
		if (nickName==null||nickName.trim().isEmpty()) {
			Toast.makeText(this, "请填写新昵称", Toast.LENGTH_LONG).show();
		} else if (AppUtils.getDisplayLength(nickName) > 12) {
			ToastUtils.postShort("用户昵称长度不能大于12个字符");
		} else {
			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommunityService ser = new CommunityService();
						// resultCode is written before the message is sent, so handleMessage reads
						// the reply of this call.
						resultCode = ser.updateCustomer(id, "", "", "", "", nickName, "", "", "","");
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}).start();

			} else {
				ToastUtils.postShort("当前网络不可用");
			}
		}
	}
}
