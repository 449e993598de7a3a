/*
 * Shows one community-help record fetched from the server. onCreate binds the views and calls
 * loadDetail, which, when a network is available, shows a progress dialog and fetches the record
 * on a worker thread using the "id" intent extra and the changed community id. The worker posts
 * the raw response through the Handler to handleMessage on the main thread, which parses it into
 * detailMap and calls fillViews to copy the fields into the text and picture views. photoUrls,
 * rebuilt by fillViews, is handed to ShowBigPic when the picture row or any picture is tapped.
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
import com.main.assistant.data.model.Sq_Help_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQ_HelpDetail extends BaseActivity implements Handler.Callback,View.OnClickListener{
	private TextView titleView;
	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView nameView;
	private TextView timeView;
	private TextView stateView;
	private TextView phoneView;
	private TextView sharePhoneView;
	private TextView contentView;
	
	private LinearLayout picLayout;
	
	private YImageView firstPicView;
	private YImageView secondPicView;
	private YImageView thirdPicView;
	
	/**
	 * Null until fillViews runs, so a tap before the response arrives sends whatever this holds at
	 * that moment.
	 */
	private ArrayList<String> photoUrls;
	
	private String logTag="RepairDetail";
	
	/**
	 * Fields of the fetched record under fixed keys; null means no record was parsed, and
	 * fillViews then leaves the views untouched.
	 */
	private Map<String, String> detailMap;
	
	/**
	 * Built while the activity is constructed on the main thread, so messages sent from the worker
	 * thread reach handleMessage on that thread, where touching views is allowed.
	 */
	private Handler handler=new Handler(this);
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_help_det);

		nameView = (TextView) this.findViewById(R.id.repair_de_name);
		timeView = (TextView) this.findViewById(R.id.repair_de_time);
		stateView = (TextView) this.findViewById(R.id.repair_de_state);
		phoneView = (TextView) this.findViewById(R.id.repair_de_phone);
		sharePhoneView = (TextView) this.findViewById(R.id.repair_de_isSharePhone);
		contentView = (TextView) this.findViewById(R.id.repair_de_content);
		
		picLayout = (LinearLayout) this.findViewById(R.id.repair_de_picLay);
		firstPicView = (YImageView) this.findViewById(R.id.repair_de_pic0);
		secondPicView = (YImageView) this.findViewById(R.id.repair_de_pic1);
		thirdPicView = (YImageView) this.findViewById(R.id.repair_de_pic2);
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);
		titleView = (TextView) this.findViewById(R.id.topbar_title);
		// 设置标题
		titleView.setText(getResources().getString(R.string.hu_zhu_detail));

		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		picLayout.setOnClickListener(this);
        firstPicView.setOnClickListener(this);
        secondPicView.setOnClickListener(this);
        thirdPicView.setOnClickListener(this);
        
        loadDetail();
       
    }

	private void loadDetail(){
		
		// Without a network nothing is fetched; hideProgress in that branch only acts if a dialog
		// from an earlier load is still showing.
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			
			 final String helpId = this.getIntent().getStringExtra("id");
			 final String userId = SessionPrefs.getChangedCommunityId(this);
			 
			 Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Blocking network call, which is why it runs on its own thread; the result
					// may be null or blank, and handleMessage tolerates both.
					String result = new UrlTools().getCmuntyHelpDetail(helpId, userId);
					
					Message msg=new Message();
					msg.what=0;
					msg.obj=result;
					handler.sendMessage(msg);
					
				}
			});
			 
			 thread.start();
			
		}else{
			//当前网络不可用
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
		
	}



	@Override
	public boolean handleMessage(Message msg) {
		
		// Dismissed before any parsing so the dialog closes whatever the response contains.
		hideProgress();
		
		switch (msg.what) {
		case 0:
			String result1=(String) msg.obj;
			
			if(result1!=null&&!result1.trim().isEmpty()){
				Sq_Help_bean detail=GsonUtils.fromJsonOrNull(result1, Sq_Help_bean.class);
				
				if(detail!=null){
					List<Sq_Help_bean.Sq_help_item> table=detail.getTable();
					
					if(table!=null&&table.size()>0){
						for(int i=0;i<table.size();i++){
							Sq_Help_bean.Sq_help_item item=table.get(i);
							
							// Each row replaces detailMap with a fresh map, so only the last row
							// is shown: a table of two items leaves the fields of item 1.
							if(detailMap!=null){
								detailMap.clear();
								detailMap=null;
							}
							
							detailMap=new HashMap<String, String>();
							
							detailMap.put("id", item.getId());
							detailMap.put("title", item.getTm());
							detailMap.put("tele_number", item.getPhone());
							detailMap.put("time", item.getRiqi());
							detailMap.put("photo", item.getNrPhoto());
							detailMap.put("state", item.getState());
							detailMap.put("isSharePhone", item.getIsSharePhone());
							detailMap.put("detail", item.getNr());
						}
					}
					
				}
				
			}
			
			// Called even when parsing failed; fillViews returns early while detailMap is still
			// null, leaving the layout's own default contents.
			fillViews();
			break;

		default:
			break;
		}
		
		
		
		return false;
	}

	private void fillViews(){
		// 没有取到详情数据时不填充
		if(detailMap==null){
			return;
		}
		
		nameView.setText(detailMap.get("title"));
		timeView.setText(detailMap.get("time"));
		phoneView.setText(detailMap.get("tele_number"));
		contentView.setText(detailMap.get("detail"));
		
		// "1" maps to wei_fen_xiang and "2" to yi_fen_xiang; null or any other value gives an
		// empty label, though the view is still made visible.
		String state=detailMap.get("state");
		String strState="";
		
		if(state!=null){
			if (state.equals("1")) {
				strState=getResources().getString(R.string.wei_fen_xiang);
			} else if(state.equals("2")){
				strState=getResources().getString(R.string.yi_fen_xiang);
			}
		}
		
		stateView.setText(strState);
		stateView.setVisibility(View.VISIBLE);
		
		
		// Compared case-sensitively, so "True" gives bu_gong_kai, "False" gives gong_kai, and
		// "true" gives an empty label.
		String isSharePhone=detailMap.get("isSharePhone");
		String strIsSharePhone="";
		
		if(isSharePhone!=null){
			if(isSharePhone.equals("True")){
				strIsSharePhone=getResources().getString(R.string.bu_gong_kai);
			}else if(isSharePhone.equals("False")){
				strIsSharePhone=getResources().getString(R.string.gong_kai);
			}
		}
		
		
		sharePhoneView.setText(strIsSharePhone);
		
		// Rebuilt on every fill so the large-picture screen only gets this record's URLs.
		photoUrls=new ArrayList<String>();
		
		//加载图片
		String pics=detailMap.get("photo");
		String[] picItems=null;
		
		if(pics!=null){
			// For "a.jpg,b.jpg,c.jpg,d.jpg" the split gives four URLs: the first three are bound
			// to the three picture views, and all four go into photoUrls.
			picItems=pics.split(",");
			
			for(int i=0;i<picItems.length;i++){
				YImageView tempView=null;
				
			
				if(i==0){
					tempView=firstPicView;
				}else if(i==1){
					tempView=secondPicView;
				}else if(i==2){
					tempView=thirdPicView;
				}
				
				photoUrls.add(picItems[i]);
				
				if(tempView!=null){
					
					// Each shown picture gets its own ImageControl tied to its view and URL.
					ImageControl imageControl=new ImageControl(tempView, picItems[i]);
					tempView.setImageControler(imageControl);
				
				}
				
			}
		}
		
		
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.repair_de_picLay:
        case R.id.repair_de_pic0:
        case R.id.repair_de_pic1:
        case R.id.repair_de_pic2:
            // Every picture target opens the same ShowBigPic screen with the whole URL list under
            // "data", not just the tapped picture.
            Intent beginIntent = new Intent(SQ_HelpDetail.this, ShowBigPic.class);
            beginIntent.putExtra("data", photoUrls);
            startActivity(beginIntent);
            break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a dialog only when none exists; hideProgress clears the field after dismissing, so
	 * the next load can show a fresh one. The final false keeps the user from cancelling it.
	 */
	private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
