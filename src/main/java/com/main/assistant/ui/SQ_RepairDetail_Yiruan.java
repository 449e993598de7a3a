/*
 * Shows the details of one repair record. It reads the area, house, record id and state from the
 * launching Intent and builds the views. When the network is available it posts those values, with
 * the account's username and phone, to a remote endpoint and parses the JSON reply into
 * `YRRepairDetail`. The first record then fills the title, house ID and content fields and up to
 * three image views, and the image URLs are collected in `picUrls`. Tapping any image opens
 * `ShowBigPic` with the whole URL list, but only once that list is non-empty.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.YRRepairDetail;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//报修详情
public class SQ_RepairDetail_Yiruan extends BaseActivity implements OnClickListener {
	
	
	private String areaId;						//小区ID
	private String houseId;						//房屋ID
	private String repairId;					//报修ID
	private String repairState;					//报修状态
	/**
	 * Shows a placeholder while an image loads and a fallback image on failure, and caches on disk
	 * but not in memory.
	 */
	private DisplayImageOptions displayOptions;
	private ImageView pic0View;			//图片1
	private ImageView pic1View;			//图片2
	private ImageView pic2View;			//图片3
	private TextView repairTitleView;	//标题
	private TextView addressView;		//报修地点
	private TextView contentView;		//内容
	/**
	 * Filled only in `onSuccess2`, in picture order, so it stays empty until a reply with pictures
	 * arrives; `onClick` relies on that.
	 */
	private ArrayList<String> picUrls;	//所有图片数组
	
	private YRRepairDetail.DataBean repairData;
	LinearLayout backLayout;
	TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_repairdetail_yiruan);
		
		//初始化变量
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ggwing).showImageOnFail(R.drawable.zan_wu)
				.cacheInMemory(false).cacheOnDisk(true).build();
		// Missing extras give null, and those nulls go into the request map as they are.
		areaId = getIntent().getStringExtra("areaID");
		houseId = getIntent().getStringExtra("houseID");
		repairId = getIntent().getStringExtra("id");
		repairState = getIntent().getStringExtra("state");
		// Created before `loadDetail` so the success callback can append to it.
		picUrls = new ArrayList<String>();
		
		//加载View
		initViews();
		
		//加载数据
		if(AppUtils.isNetworkAvailable() == true){
			loadDetail();
		}
	}
	
	//加载详情
	private void loadDetail(){
        // Closed again in `onFinish`, which runs after either success or error.
        showWaitDialog();
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("communityID", areaId);
        ps.put("houseID", houseId);
        ps.put("username", SessionPrefs.getAccountUsername(this));
        // The user id is always sent as an empty string.
        ps.put("userID", "");
        ps.put("userPhone", SessionPrefs.getAccountPhone(this));
        ps.put("from", "小园");
        // The record id goes under the key "obtailID", not "id".
        ps.put("obtailID", repairId);
        ps.put("state", repairState);
        NetUtil.post(getDetailUrl(), ps, new NetUtil.RequestCallback() {
							@Override
							public void onSuccess2(String t) {
								YRRepairDetail bean = GsonUtils.fromJson(t,YRRepairDetail.class);
								// Only the first element of the data list is shown; a "true" state
								// with an empty list shows nothing.
								if (bean.getState().equalsIgnoreCase("true")) {
									if (bean.getData().isEmpty()) {
										return;
									}
									repairData = bean.getData().get(0);
									//更新View
									repairTitleView.setText(repairData.getTitle());
									// The address field shows the record's house ID.
									addressView.setText(repairData.getHouseID());
									contentView.setText(repairData.getContent());
									//图片处理
									if(repairData.getPic().size() == 1){
										ImageLoader.getInstance().displayImage(repairData.getPic().get(0).getPicUrl(), pic0View, displayOptions);
										picUrls.add(repairData.getPic().get(0).getPicUrl());
									}else if(repairData.getPic().size() == 2){
										ImageLoader.getInstance().displayImage(repairData.getPic().get(0).getPicUrl(), pic0View, displayOptions);
										ImageLoader.getInstance().displayImage(repairData.getPic().get(1).getPicUrl(), pic1View, displayOptions);
										picUrls.add(repairData.getPic().get(0).getPicUrl());
										picUrls.add(repairData.getPic().get(1).getPicUrl());
									}else if(repairData.getPic().size() == 3){
										ImageLoader.getInstance().displayImage(repairData.getPic().get(0).getPicUrl(), pic0View, displayOptions);
										ImageLoader.getInstance().displayImage(repairData.getPic().get(1).getPicUrl(), pic1View, displayOptions);
										ImageLoader.getInstance().displayImage(repairData.getPic().get(2).getPicUrl(), pic2View, displayOptions);
										picUrls.add(repairData.getPic().get(0).getPicUrl());
										picUrls.add(repairData.getPic().get(1).getPicUrl());
										picUrls.add(repairData.getPic().get(2).getPicUrl());
									}
								} else {
									// The server's own error text is shown as a toast.
									showToastMsgShortSafe(bean.getErrorMesage());
								}
							}

							@Override
							public void onError2(int arg0, Exception arg1) {
								showServerError();
							}

							@Override
							public void onFinish() {
								dissWaitDialog();
							}
						});
	}
	
	//获取请求地址
	private String getDetailUrl(){
		// The endpoint is the shared base URL with the method name appended.
		return com.main.assistant.data.net.PathUrl.YIRUAN_URL + "obtainRepairHistoryDetail";
	}
	
	//初始化子控件
	private void initViews(){
		
		//控件初始化
		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		titleView = (TextView)findViewById(R.id.topbar_title);
		pic0View = (ImageView)findViewById(R.id.iv_pic0_repairdetailyr);
		pic1View = (ImageView)findViewById(R.id.iv_pic1_repairdetailyr);
		pic2View = (ImageView)findViewById(R.id.iv_pic2_repairdetailyr);
		repairTitleView = (TextView)findViewById(R.id.tv_title_repairdetailyr);
		addressView = (TextView)findViewById(R.id.tv_address_repairdetailyr);
		contentView = (TextView)findViewById(R.id.tv_content_repairdetailyr);
		
		//显示控件
		titleView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		
		//设置文字
		titleView.setText("报修详情");

		//注册监听器
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SQ_RepairDetail_Yiruan.this.finish();
			}
		});
		// All three images share this activity's `onClick`.
		pic0View.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic0_repairdetailyr:
		case R.id.iv_pic1_repairdetailyr:
		case R.id.iv_pic2_repairdetailyr:
			//跳转到查看大图页面
			if(picUrls.size() == 0){
				break;
			}
			Intent intent = new Intent(this, ShowBigPic.class);
	        // The full list is passed whichever image was tapped; which one was tapped is not
	        // sent.
	        intent.putExtra("data",picUrls);
	        startActivity(intent);
			break;
		default:
			break;
		}
	}

}
