/*
 * Shows the current user's daily check-in status and lets them check in. On creation it shows a
 * progress dialog, binds the views, then asks the server for the check-in state on a background
 * thread. Both that query and the check-in call post a SoapObject, possibly null, to a main-thread
 * Handler. handleMessage rebuilds infoMap from that reply and calls updateViews. infoMap is the
 * state shared between handleMessage and updateViews, and the check-in button is hidden once the
 * reply reports the user as checked in.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CustomerService;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 具体的用户签到界面
 */
public class Sign_in extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleText;

	private TextView timeText; //当前签到时间
	private TextView stateText; //当前签到状态显示
	private TextView signCountText; //签到次数的显示
	private TextView integralText; //当前积分的显示
	private Button signButton; //进行签到

	private ProgressDialog progressDialog;

	/**
	 * Rebuilt on each server reply; keys are "count", "issign" and "integral_num", plus "integral"
	 * after a check-in.
	 */
	private Map<String, String> infoMap; //保存签到信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		// The dialog is shown before the views are bound so it covers the first load; loadSignInfo
		// dismisses it when the network is down, otherwise handleMessage does.
		showProgress();
		initViews();
		loadSignInfo();
	}

	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.topbar_title);
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);

		titleText.setText(getResources().getString(R.string.qian_dao));
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		timeText = (TextView) this.findViewById(R.id.sign_in_time);//签到时间
		stateText = (TextView) this.findViewById(R.id.sign_in_state);//签到状态

		signButton = (Button) this.findViewById(R.id.sign_in_sign);//签到
		signCountText = (TextView) this.findViewById(R.id.sign_in_show_sign_count);//签到次数显示
		integralText = (TextView) this.findViewById(R.id.sign_in_show_integral);//积分显示

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		signButton.setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * worker threads are handled there, where views may be touched.
	 */
	private Handler handler = new Handler(this);

	/**
	 * 获取用户的签到状态和签到信息
	 */
	private void loadSignInfo() {
		final String id = SessionPrefs.getId(this);
		if(AppUtils.isNetworkAvailable()) {
			// The SOAP call runs off the main thread; its result travels back as msg.obj with what
			// set to 0, which handleMessage uses to pick the branch.
			new Thread(new Runnable() {
				@Override
				public void run() {
					CustomerService service = new CustomerService();
					SoapObject node = service.isSign(id);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = node;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	
	/**
	 * 进行签到
	 */
	private void signIn() {
		final String id = SessionPrefs.getId(this);
		// When offline only a toast appears; no dialog was shown on this path, so none needs
		// dismissing.
		if(AppUtils.isNetworkAvailable()) {
			showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CustomerService service = new CustomerService();
					SoapObject node = service.signCustomer(id);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = node;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgress() {
		// The null check makes repeated calls reuse one dialog; dismissProgress resets the field
		// to null so the next call creates a fresh one.
		if(progressDialog == null) {
			progressDialog = ProgressDialog.show(Sign_in.this, "", "正在加载...", true, false);
		}
	}

	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: //获取签到信息
		{
			dismissProgress();
			// Cleared rather than merged so values from an earlier reply do not survive into this
			// one.
			if(infoMap == null) {
				infoMap = new HashMap<String, String>();
			}else {
				infoMap.clear();
			}
			SoapObject node = (SoapObject) msg.obj;
			// A null reply leaves the views as they were; the dialog has already been dismissed
			// above.
			if(node != null) {
					// Each child writes the same keys, so with several children only the last
					// child's values remain.
					for(int i=0; i<node.getPropertyCount(); i++) {
						SoapObject jsonNode = (SoapObject) node.getProperty(i);
						String count = jsonNode.getProperty("count").toString();
						String issign = jsonNode.getProperty("issign").toString();
						String integralNum = jsonNode.getProperty("integral_num").toString();
						
						infoMap.put("count", AppUtils.valueOrDefault(count, ""));
						infoMap.put("issign", AppUtils.valueOrDefault(issign, ""));
						infoMap.put("integral_num", AppUtils.valueOrDefault(integralNum, ""));
					}
					//更新视图
					updateViews();
				
			}
			break;
		}
		// Same steps as case 0, except the reply also carries "integral", which updateViews does
		// not display.
		case 1: //签到之后的结果
		{
			dismissProgress();
			if(infoMap == null) {
				infoMap = new HashMap<String, String>();
			}else {
				infoMap.clear();
			}
			SoapObject node = (SoapObject) msg.obj;
			if(node != null) {
				for(int i = 0; i<node.getPropertyCount(); i++) {
					SoapObject jsonNode = (SoapObject) node.getProperty(i);
					String count = jsonNode.getProperty("count").toString();
					String issign = jsonNode.getProperty("issign").toString();
					String integral = jsonNode.getProperty("integral").toString();
					String integralNum = jsonNode.getProperty("integral_num").toString();
					
					infoMap.put("count", AppUtils.valueOrDefault(count, ""));
					infoMap.put("issign", AppUtils.valueOrDefault(issign, ""));
					infoMap.put("integral", AppUtils.valueOrDefault(integral, ""));
					infoMap.put("integral_num", AppUtils.valueOrDefault(integralNum, ""));
				}
				
				updateViews();//更新视图
			}
			
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
			
		case R.id.sign_in_sign: //签到
			signIn();
			break;
		}
	}
	
	private void updateViews() {
		// The date label is the device's current date in yyyy-MM-dd form, not a value from the
		// server.
		long t = System.currentTimeMillis();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String date = sd.format(t);
		timeText.setText(date);
		
		String nums = infoMap.get("count");
		signCountText.setText(nums);
		
		String nums_x = infoMap.get("integral_num");
		integralText.setText(nums_x);


		String state = infoMap.get("issign");

		// Only the values 0 and 1 change the label and button; a missing key or any other number
		// leaves both as they were.
		if(state != null) {
			switch (Integer.parseInt(state)) {
			case 0:
				stateText.setText("未签到");
				signButton.setVisibility(View.VISIBLE);
				break;
				
			case 1:
				stateText.setText("已签到");
				signButton.setVisibility(View.GONE);
				break;
			}
		}
	}
	

}
