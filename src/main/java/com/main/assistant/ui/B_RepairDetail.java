/*
 * Shows one repair request and lets the user move it to the next status. onCreate reads the id and
 * state extras, and loadDetail fetches the record through RepairApi on a worker thread.
 * handleMessage builds repairDetail, and showDetail fills the text views, picks the action buttons
 * from the state and binds up to three photos. The action buttons call submitHandle with "1" or
 * "2", which sends the update through UrlTools. The getResult callback changes the buttons on the
 * UI thread and sets resultChanged, so going back sets result 990 and the list screen reloads.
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
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.RepairApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 维修详情
 * 
 */
public class B_RepairDetail extends BaseActivity implements Handler.Callback,
		View.OnClickListener,UrlTools.BackXmlResult {
	
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleView, nameView, repairTitleView, timeView, stateView,
			phoneView, contentView;
	private LinearLayout picLayout;
	private YImageView pic0View, pic1View, pic2View;
	private LinearLayout bottomLayout;
	private TextView doneButton;
	private View separatorLine;
	private TextView haveDoneButton;
	
	private Map<String, String> repairDetail;
	private ArrayList<String> photoList;
	/**
	 * repairState comes from the intent extra, not from the detail response. It is not updated
	 * after a successful submit, so getResult always works from the state the screen opened with.
	 */
	private String repairState;
	private ProgressDialog progressDialog;
	private String logTag = "RepairDetail";
	/**
	 * This is set on the first successful update and read only by the top-bar back handlers.
	 */
	private boolean resultChanged=false;
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_repair_det);
		
		backLayout=(LinearLayout)findViewById(R.id.topbar_back_lay);
    	backImage=(ImageView)findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		nameView = (TextView) findViewById(R.id.bRepairDetail_name);
		repairTitleView = (TextView) findViewById(R.id.bRepairDetail_title);
		timeView = (TextView) findViewById(R.id.bRepairDetail_time);
		stateView = (TextView) findViewById(R.id.bRepairDetail_state);
		phoneView = (TextView) findViewById(R.id.bRepairDetail_phone);
		contentView = (TextView) findViewById(R.id.bRepairDetail_content);
		bottomLayout = (LinearLayout)findViewById(R.id.b_repaieDe_bottomeLay);
		doneButton = (TextView) findViewById(R.id.b_repaieDe_done);
		separatorLine = findViewById(R.id.b_repaieDe_line);
		haveDoneButton = (TextView) findViewById(R.id.b_repaieDe_haveDone);
		picLayout = (LinearLayout) findViewById(R.id.b_repaieDe_picLay);
		pic0View = (YImageView) findViewById(R.id.b_repaieDe_pic0);
		pic1View = (YImageView) findViewById(R.id.b_repaieDe_pic1);
		pic2View = (YImageView) findViewById(R.id.b_repaieDe_pic2);
	
		titleView.setText(getResources().getString(R.string.wo_de_bao_xiu));
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
    	backImage.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		pic0View.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		haveDoneButton.setOnClickListener(this);
		repairState=getIntent().getStringExtra("state");
		loadDetail();
	}

	/**
	 * 加载数据
	 */
	private void loadDetail() {
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
			return;
		}
		showProgress();
		
		final String repairId = getIntent().getStringExtra("id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				RepairApi api = new RepairApi();
				SoapObject re = api.getRepairDetailOfficial(repairId);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = re;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed before the switch, so any message closes it.
		dismissProgress();
		switch (msg.what) {
		case 0:
			SoapObject re = (SoapObject) msg.obj;
			if (re != null) {
				for (int i = 0; i < re.getPropertyCount(); i++) {
					SoapObject node = (SoapObject) re.getProperty(i);
					// Each child node replaces repairDetail with a new map, so after the loop it
					// holds the last node's fields. With two nodes, the second one is shown.
					if (repairDetail != null) {
						repairDetail.clear();
						repairDetail = null;
					}
					repairDetail = new HashMap<String, String>();
					repairDetail.put("id", node.getProperty("id").toString());
					repairDetail.put("title", node.getProperty("title").toString());
					repairDetail.put("tele_number", AppUtils.valueOrDefault(
							node.getProperty("tele_number").toString(), ""));
					repairDetail.put("detail", AppUtils.valueOrDefault(node.getProperty("detail")
							.toString(), ""));
					repairDetail.put("time", AppUtils.valueOrDefault(node.getProperty("time")
							.toString(), ""));
					repairDetail.put("username", AppUtils.valueOrDefault(node.getProperty("username")
							.toString(), ""));
					repairDetail.put("photo", AppUtils.valueOrDefault(node.getProperty("photo").toString(), ""));
				}
				// Called only when the response is non-null and at least one row was read.
				if (repairDetail != null) {
					showDetail();
				}
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 显示数据
	 */
	private void showDetail() {
		nameView.setText(repairDetail.get("username"));
		repairTitleView.setText(repairDetail.get("title"));
		timeView.setText(repairDetail.get("time"));
		phoneView.setText(repairDetail.get("tele_number"));
		contentView.setText(repairDetail.get("detail"));
		String state="";
		// State "0" shows both buttons, "1" shows only haveDoneButton, and "2" hides the bottom
		// bar. A null or other state leaves the label empty and keeps the bar's layout visibility.
		if(repairState!=null){
		if(repairState.equals("0")){
			state=getResources().getString(R.string.wei_chu_li);
			bottomLayout.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.VISIBLE);
			separatorLine.setVisibility(View.VISIBLE);
			haveDoneButton.setVisibility(View.VISIBLE);
		}else if(repairState.equals("1")){
			state=getResources().getString(R.string.chu_li_zhong);
			bottomLayout.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
			separatorLine.setVisibility(View.GONE);
			haveDoneButton.setVisibility(View.VISIBLE);
		}else if(repairState.equals("2")){
			state=getResources().getString(R.string.yi_chu_li);
			bottomLayout.setVisibility(View.GONE);
		}
			}
		stateView.setText(state);
		photoList = new ArrayList<String>();
		String photoStr = repairDetail.get("photo");
		if (photoStr != null) {
			// The photo field is a comma-separated list. For example, "a,b" binds pic0View and
			// pic1View and leaves pic2View alone. With four entries, the fourth is added to
			// photoList but has no view.
			String[] photos = photoStr.split(",");
			for (int i = 0; i < photos.length; i++) {
				YImageView pic = null;
				if (i == 0) {
					pic = pic0View;
				} else if (i == 1) {
					pic = pic1View;
				} else if (i == 2) {
					pic = pic2View;
				}
				photoList.add(photos[i]);
				if (pic != null) {
					pic.setImageControler(new ImageControl(pic, photos[i]));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_repaieDe_picLay:
		case R.id.b_repaieDe_pic0:
		case R.id.b_repaieDe_pic1:
		case R.id.b_repaieDe_pic2:
				Intent intent = new Intent(this, ShowBigPic.class);
				// The full photoList, including entries beyond the three thumbnails, goes to
				// ShowBigPic under "data". The list is created in showDetail.
				intent.putExtra("data", photoList);
				startActivity(intent);
			break;
		case R.id.b_repaieDe_done:
			// "1" is sent from doneButton and "2" from haveDoneButton; the server's answer arrives
			// later in getResult.
			submitHandle("1");
			break;
		case R.id.b_repaieDe_haveDone:
			submitHandle("2");
			break;
		case R.id.topbar_back_lay:
    	case R.id.topbar_back:
    		// Result code 990 is what B_Repair.onActivityResult checks before it reloads its list.
    		if(resultChanged){
    			setResult(990);
    		}
    		this.finish();
    		break;
		}
	}

	private void submitHandle(final String value) {
		if (!AppUtils.isNetworkAvailable()) {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
			return;
		}
		showProgress();
		final String repairId = getIntent().getStringExtra("id");
		// The network call runs off the main thread; getResult moves its work onto the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UrlTools urlTools=new UrlTools();
				// The callback is registered before handleRepair so that the result reaches
				// getResult. That call can come back on this worker thread.
				urlTools.setObtainXmlResult(B_RepairDetail.this);
				urlTools.handleRepair(repairId, value);
			}
		}).start();
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(B_RepairDetail.this, "",
					"正在加载...", true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void getResult(final String result) {
		runOnUiThread(new Runnable() { public void run() {
		dismissProgress();
		if (result != null) {
			// Only "1" counts as success; any other result just closes the dialog. From state "0",
			// success hides doneButton and leaves haveDoneButton. From state "1", it hides the
			// whole bottom bar.
			if (result.equals("1")) {
				resultChanged=true;
				if(repairState!=null){
					if(repairState.equals("0")){
						bottomLayout.setVisibility(View.VISIBLE);
						doneButton.setVisibility(View.GONE);
						separatorLine.setVisibility(View.GONE);
						haveDoneButton.setVisibility(View.VISIBLE);
					}else if(repairState.equals("1")){
						bottomLayout.setVisibility(View.GONE);
					}
						}

			}
		}
		}});
	}
}
