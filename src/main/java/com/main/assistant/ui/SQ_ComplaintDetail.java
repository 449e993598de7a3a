/*
 * Shows one complaint's detail. onCreate wires the views and calls loadData, which shows a
 * progress dialog when the network is available and fetches the detail through ComplaintService on
 * a worker thread. The reply comes back to handleMessage on the main thread as message 0.
 * handleMessage hides the dialog, copies the fields of the last row into detailMap and calls
 * showDetail. showDetail fills the text views, turns the "state" extra from the launching Intent
 * into a label, and loads up to three comma-separated photo URLs into the image views. It keeps
 * every URL in photoUrls, which onClick passes to the full-size viewer.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//投诉详情
public class SQ_ComplaintDetail extends BaseActivity
		implements Handler.Callback, View.OnClickListener {

	private ProgressDialog progressDialog;
	private LinearLayout topbarBackLay;
	private ImageView topbarBack;
	private TextView topbarTitle;

	private TextView complaintTitle;
	private TextView complaintTime;
	private TextView complaintState;
	private TextView complaintContent;
	private LinearLayout picLayout;
	private YImageView pic0;
	private YImageView pic1;
	private YImageView pic2;
    private String logTag = "AddComplaintDetail";
    /**
     * Holds the fields of the last row parsed from the reply; stays null until a reply with at
     * least one row arrives.
     */
    private Map<String, String> detailMap;	
	/**
	 * Every URL from the photo field, including any beyond the third, which has no image view; it
	 * stays null until showDetail has run.
	 */
	private ArrayList<String> photoUrls;	
	/**
	 * Built with this activity as its callback on the thread that creates the activity, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_complaint_detail);
		initViews();
		loadData();
	}

	
	//初始化控件
	private void initViews() {
		topbarBackLay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBack = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);

		topbarBackLay.setVisibility(View.VISIBLE);
		topbarTitle.setText(getResources().getString(R.string.yi_jian_fan_kui));
		topbarTitle.setVisibility(View.VISIBLE);

		complaintTitle = (TextView) findViewById(R.id.addComplaintDe_title);
		complaintTime = (TextView) findViewById(R.id.addComplaintDe_time);
		complaintState = (TextView) findViewById(R.id.addComplaintDe_state);
		complaintContent = (TextView) findViewById(R.id.addComplaintDe_content);
		picLayout = (LinearLayout) findViewById(R.id.addComplaintDe_picLay);
		
		pic0 = (YImageView) findViewById(R.id.addComplaintDe_pic0);
		pic1 = (YImageView) findViewById(R.id.addComplaintDe_pic1);
		pic2 = (YImageView) findViewById(R.id.addComplaintDe_pic2);
		topbarBackLay.setOnClickListener(this);
		topbarBack.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		pic0.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
	}

	//读取数据
	private void loadData() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			// Read on the main thread and captured as final so the worker thread can use it.
			final String complaintId = getIntent().getStringExtra("id");
			new Thread(new Runnable() {
				@Override
				public void run() {
					ComplaintService cs = new ComplaintService();
					// Blocking SOAP call kept off the main thread; the reply may be null, which
					// handleMessage checks before binding.
					org.ksoap2.serialization.SoapObject jn = cs.getComplaintDetail(complaintId);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = jn;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(SQ_ComplaintDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	// 绑定数据
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			hideProgress();
			org.ksoap2.serialization.SoapObject data = (org.ksoap2.serialization.SoapObject) msg.obj;
			if (data != null) {
				// Each property of the reply is one row, and detailMap is rebuilt per row, so only
				// the last row survives; with two rows, the second is shown.
				for (int i = 0; i < data.getPropertyCount(); i++) {
					org.ksoap2.serialization.SoapObject obj = (org.ksoap2.serialization.SoapObject) data.getProperty(i);
					if (detailMap != null) {
						detailMap.clear();
						detailMap = null;
					}
					detailMap = new HashMap<String, String>();
					// id and c_id are stored as they come, while the remaining fields pass through
					// valueOrDefault with an empty default.
					detailMap.put("id", obj.getProperty("id").toString());
					detailMap.put("c_id", obj.getProperty("c_id").toString());
					detailMap.put("title",
							AppUtils.valueOrDefault(obj.getProperty("title").toString(), ""));
					detailMap.put("detail",
							AppUtils.valueOrDefault(obj.getProperty("detail").toString(), ""));
					detailMap.put("time",
							AppUtils.valueOrDefault(obj.getProperty("time").toString(), ""));
					detailMap.put("username",
							AppUtils.valueOrDefault(obj.getProperty("username").toString(), ""));
					detailMap.put("photo",
							AppUtils.valueOrDefault(obj.getProperty("photo").toString(), ""));
				}
				// Skipped when the reply has zero rows and detailMap is still null.
				if (detailMap != null) {
					showDetail();
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
	
	//显示数据
	private void showDetail() {
		complaintTitle.setText(detailMap.get("title"));
		complaintTime.setText(detailMap.get("time"));
		complaintContent.setText(detailMap.get("detail"));
		
		//意见简要状态:0未处理,1处理中,2已处理
    	String teleState = getIntent().getStringExtra("state");
    	String stateText = "";
    	if(teleState != null){
    		if(teleState.equals("0"))stateText = getResources().getString(R.string.wei_chu_li);
    		else if(teleState.equals("1"))stateText = getResources().getString(R.string.chu_li_zhong);
    		else if(teleState.equals("2"))stateText = getResources().getString(R.string.yi_chu_li);
    	}
		complaintState.setText(stateText);
		
		photoUrls = new ArrayList<String>();
		String photoStr = detailMap.get("photo");
		if(photoStr != null){
			// Comma split, for example "a,b,c,d" gives four entries: pic0 to pic2 get a, b and c,
			// and d is only added to photoUrls.
			String []photoArray = photoStr.split(",");
			for(int i = 0, size = photoArray.length; i < size; i ++){
				YImageView yi = null;
				if(i == 0)yi = pic0;
				else if(i == 1)yi = pic1;
				else if(i == 2)yi = pic2;
				
				photoUrls.add(photoArray[i]);
				// yi is null from the fourth URL on, so those URLs get no image control.
				if(yi != null)
					yi.setImageControler(new ImageControl(yi, photoArray[i]));
			}			
		}
	}
	
	

	//点击事件
	@Override
	public void onClick(View v) {
		// The back arrow or its layout closes the screen; the picture strip or any picture opens
		// ShowBigPic with the full URL list.
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
			
		case R.id.addComplaintDe_picLay:
		case R.id.addComplaintDe_pic0:
		case R.id.addComplaintDe_pic1:
		case R.id.addComplaintDe_pic2:
			Intent intent = new Intent(this, ShowBigPic.class);
			intent.putExtra("data", photoUrls);
			startActivity(intent);			
			break;
		}
	}

	// 显示进度条
	private void showProgress() {
		// The null check stops a second dialog from stacking; the dialog has no title, is
		// indeterminate and cannot be cancelled.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	// 隐藏进度条
	private void hideProgress() {
		// The field is reset to null so the next showProgress can create a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
