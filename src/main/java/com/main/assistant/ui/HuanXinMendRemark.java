/*
 * Lets the user edit the remark for a chat contact. The confirm button or its layout reads the
 * text field, and submitRemark sends it on a background thread through HuanxinService.updateBz.
 * The request carries the session's own hx id from SessionPrefs and the fromHx extra from the
 * launching intent. The service's string reply returns to handleMessage as message 0 on the main
 * thread, which closes the loading dialog and either finishes the activity or reports failure.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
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
import com.main.assistant.service.HuanxinService;
import com.main.assistant.tools.AppUtils;

public class HuanXinMendRemark extends BaseActivity implements  Handler.Callback,View.OnClickListener {
	
	//视图
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout functionLayout;
	private Button functionButton;
	private EditText remarkEdit;
	
	private ProgressDialog loadingDialog; // 加载对话框
	/**
	 * Initialised during construction on the main thread, so its callbacks run on the main looper.
	 */
	private Handler handler = new Handler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.huanxinmendremark);
		
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backButton = (ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView)findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout)findViewById(R.id.topbar_function_lay);
		functionButton = (Button)findViewById(R.id.topbar_function);
		titleView.setText("修改备注");
		functionButton.setText("确定");
		remarkEdit = (EditText)findViewById(R.id.remark_et_mend);
		
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_function:
		case R.id.topbar_function_lay:
			// The text is sent as typed, including when it is empty.
			String remark = remarkEdit.getText().toString();
			submitRemark(remark);
			break;
		case R.id.topbar_back:
		case R.id.topbar_back_lay:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void submitRemark(final String remark){
		// 提交备注
				loadingDialog = ProgressDialog.show(this, "", "正在加载...",
						true, false);
				final String hxId = SessionPrefs.getHxId(this);
				final String fromHx = getIntent().getStringExtra("fromHx");
				// The dialog is already showing at this point, so the offline branch has to
				// dismiss it itself.
				if (AppUtils.isNetworkAvailable()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							HuanxinService serv = new HuanxinService();
							String delete = serv.updateBz(hxId, fromHx,remark);
							Message msg = new Message();
							// The service reply rides in msg.obj and may be null.
							msg.obj = delete;
							msg.what = 0;
							handler.sendMessage(msg);
						}

					}).start();
				} else {
					// 关闭加载对话框
					dismissLoading();

					Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT)
							.show();
				}
	}
	
	/**
	 * Works whether or not a dialog was ever shown or is already closed.
	 */
	private void dismissLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String delete = (String) msg.obj;

			// 关闭加载对话框
			dismissLoading();

			// 如果未返回任何数据，修改失败
			if (delete != null) {

				// 如果返回结果为0，修改失败
				if (delete.equals("0")) {

					// A reply of "0" means failure; any other non-null reply counts as success,
					// and null is handled as failure below.
					Toast.makeText(this, getResources()
							.getString(R.string.xiu_gai_shi_bai), Toast.LENGTH_LONG)
							.show();

				}

				// 否则，修改成功
				else {

					// Finishing first still lets the toast appear, since the system shows toasts
					// outside the activity's window.
					finish();

					Toast.makeText(this, getResources().
							getString(R.string.xiu_gai_cheng_gong), Toast.LENGTH_LONG)
							.show();

				}

			} else {
				Toast.makeText(this, getResources()
						.getString(R.string.xiu_gai_shi_bai), Toast.LENGTH_LONG)
						.show();

			}

			break;
		}
		return false;
	}

}
