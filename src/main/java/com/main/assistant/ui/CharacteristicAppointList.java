/*
 * Shows the signed-in merchant's appointments, filtered by one of four state codes. A SOAP call on
 * a worker thread fetches them, and a Handler on the UI thread receives the result. onCreate wires
 * the views and starts the first load. Each state tab then clears the shared list, records its
 * code and loads again. handleMessage parses the response into beans and appends them to that same
 * list, which the adapter reads. Tapping a row opens the detail screen with that row's id and the
 * current state.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.CharacteristicAppointListAdapter;
import com.main.assistant.data.model.CharacteristicAppointListBean;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色预约列表
 */
public class CharacteristicAppointList extends BaseActivity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener{

    private LinearLayout topbarBackLayout;
    private ImageView topbarBack;
    private TextView topbarTitle;
    
    /** 预约 */
    private TextView stateFirstView,stateSecondView,stateThirdView,stateFourthView;
    private View stateFirstBar,stateSecondBar,stateThirdBar,stateFourthBar;
    
    private ListView appointListView;
    /**
     * The adapter holds this same list object, so rows are added or cleared here and then
     * announced with notifyDataSetChanged; swapping in a new list would cut the adapter off from
     * updates.
     */
    private List<CharacteristicAppointListBean> f_3;
    private CharacteristicAppointListAdapter adapter;
    
    private ProgressDialog progressDialog;
    
    private String TAG = "CharacteristicAppointList";
    
    /**
     * State code sent to the service and passed to the detail screen; the four tabs map to "0"
     * through "3" in order, and "0" is used until a tab is tapped.
     */
    private String selectedState ="0";
    private int spareCountA,spareCountB,spareCountC;
    
    /**
     * Built while the activity is constructed on the main thread, so messages posted by the worker
     * run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler(this);
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.characteristic_appoint_list);

        topbarBackLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView)findViewById(R.id.topbar_back);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);
        topbarTitle.setText("预约列表");
        topbarTitle.setVisibility(View.VISIBLE);
        topbarBackLayout.setVisibility(View.VISIBLE);
        
        stateFirstView = (TextView)findViewById(R.id.charcateristic_appoint_stateF);
        stateSecondView = (TextView)findViewById(R.id.charcateristic_appoint_stateS);
        stateThirdView = (TextView)findViewById(R.id.charcateristic_appoint_stateT);
        stateFourthView = (TextView)findViewById(R.id.charcateristic_appoint_stateFou);
        
        stateFirstBar = findViewById(R.id.charcateristic_appoint_stateVF);
        stateSecondBar = findViewById(R.id.charcateristic_appoint_stateVS);
        stateThirdBar = findViewById(R.id.charcateristic_appoint_stateVT);
        stateFourthBar = findViewById(R.id.charcateristic_appoint_stateVFou);

        appointListView = (ListView)findViewById(R.id.charcateristic_appoint_list_list);
        
        f_3 = new ArrayList<CharacteristicAppointListBean>();
        
        adapter = new CharacteristicAppointListAdapter(f_3,this);
        appointListView.setAdapter(adapter);
        appointListView.setOnItemClickListener(this);
        
        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        stateFirstView.setOnClickListener(this);
        stateSecondView.setOnClickListener(this);
        stateThirdView.setOnClickListener(this);
        stateFourthView.setOnClickListener(this);
        
        loadAppointments();
    }
    
    /**
     * Reads the merchant and user ids from session prefs, runs the SOAP call on a new thread and
     * posts the result as message 0. With no network it only shows a toast, and the list stays as
     * it was.
     */
    private void loadAppointments(){
    	if(AppUtils.isNetworkAvailable()){
    		showLoading();
    		final String marchantsId = SessionPrefs.getMarchantsId(this);
    		final String id = SessionPrefs.getId(this);
    		
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The worker reads selectedState when it runs, not when the thread is created.
					SoapObject json = new CharacteristicApi().appointmentListAlt(marchantsId, id, selectedState);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}).start();
    	}else{
    		Toast.makeText(CharacteristicAppointList.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
    	}
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			hideLoading();
			SoapObject json = (SoapObject)msg.obj;
			if(json!=null){
				int length = json.getPropertyCount();
				SoapObject jsonData = null;
				CharacteristicAppointListBean bean = null;
				for(int i=0;i<length;i++){
					jsonData = (SoapObject)json.getProperty(i);
					bean = new CharacteristicAppointListBean();
					bean.setId(AppUtils.valueOrDefault(jsonData.getProperty("id").toString(), ""));
					bean.setName(AppUtils.valueOrDefault(jsonData.getProperty("item_name").toString(), ""));
					bean.setShopname(AppUtils.valueOrDefault(jsonData.getProperty("shopname").toString(), ""));
					bean.setTime(AppUtils.valueOrDefault(jsonData.getProperty("time").toString(), ""));
					bean.setVname(AppUtils.valueOrDefault(jsonData.getProperty("vname").toString(), ""));
					f_3.add(bean);
				}
			}
			// Runs even when the response was null, so a list that has just been cleared is
			// redrawn empty.
			adapter.notifyDataSetChanged();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this,CharacteristicAppointDetail.class);
		// position indexes f_3 directly, so the list must match what the adapter displays.
		in.putExtra("id", f_3.get(position).getId());
		in.putExtra("state", selectedState);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charcateristic_appoint_stateF:
			updateStateTabs(true, false, false, false);
			f_3.clear();
    		selectedState = "0";
            loadAppointments();
			break;
		case R.id.charcateristic_appoint_stateS:
			updateStateTabs(false, true, false, false);
			f_3.clear();
    		selectedState = "1";
            loadAppointments();
			break;
		case R.id.charcateristic_appoint_stateT:
			updateStateTabs(false, false, true, false);
			f_3.clear();
    		selectedState = "2";
            loadAppointments();
			break;
		case R.id.charcateristic_appoint_stateFou:
			updateStateTabs(false, false, false, true);
			f_3.clear();
    		selectedState = "3";
            loadAppointments();
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		}
	}
	
	/**
	 * Every caller here passes exactly one true flag. A true flag gives that tab the main colour
	 * and shows its underline bar. A false flag gives the normal colour and hides the bar with
	 * INVISIBLE, which keeps the tab row's height.
	 */
	private void updateStateTabs(boolean stateFirst,boolean stateSecond,boolean stateThird,boolean stateFourth){
		
		if (stateFirst) {
			stateFirstView
					.setTextColor(getResources().getColor(R.color.main_color));
			stateFirstBar.setVisibility(View.VISIBLE);
			
		} else {
			stateFirstView
					.setTextColor(getResources().getColor(R.color.go_to_market_state_formal));
			stateFirstBar.setVisibility(View.INVISIBLE);
		}
		
		if (stateSecond) {
			stateSecondView
					.setTextColor(getResources().getColor(R.color.main_color));
			stateSecondBar.setVisibility(View.VISIBLE);
			
		} else {
			stateSecondView
					.setTextColor(getResources().getColor(R.color.go_to_market_state_formal));
			stateSecondBar.setVisibility(View.INVISIBLE);
		}
		
		if (stateThird) {
			stateThirdView.setTextColor(getResources().getColor(R.color.main_color));
			stateThirdBar.setVisibility(View.VISIBLE);
		} else {
			stateThirdView.setTextColor(getResources().getColor(R.color.go_to_market_state_formal));
			stateThirdBar.setVisibility(View.INVISIBLE);
		}
		
		if (stateFourth) {
			stateFourthView.setTextColor(getResources().getColor(R.color.main_color));
			stateFourthBar.setVisibility(View.VISIBLE);
		} else {
			stateFourthView.setTextColor(getResources().getColor(R.color.go_to_market_state_formal));
			stateFourthBar.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * The null check stops repeated loads from stacking dialogs. The dialog is indeterminate and
     * not cancelable, so it stays until hideLoading dismisses it.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * Clearing the field lets the next showLoading create a fresh dialog.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
