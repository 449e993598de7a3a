/*
 * Lets the user pick a three-level address from cascading spinners and hands the choice back to
 * the screen that opened it. init reads the preset positions and the business id from the
 * launching intent, shows a blocking progress dialog and starts the first-level request. Each
 * request runs on a worker thread and posts its SoapObject reply to handleMessage on the main
 * thread, with what set to 0, 1 or 2. Filling a spinner there makes it report a selection, and its
 * listener stores the row's name, id and position and then requests the next level. So one
 * first-level reply ripples down through both lower levels, and submitInfo returns the stored
 * values with result code 105.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Verify_address_detail extends BaseActivity implements Handler.Callback, View.OnClickListener{
	private Handler handler;
	private SoapObject  responseData;
	private ProgressDialog pd;
	private String businessId;
	private Spinner spinner0,spinner1,spinner2;
	/**
	 * Rows parsed from the latest reply for each level. Each row's adapter text is added in the
	 * same loop that fills these lists, so a spinner position indexes the matching map here.
	 */
	private ArrayList<Map<String,String>> province_list  = new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> city_list = new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> duration_list = new ArrayList<Map<String,String>>();
	/**
	 * Name and id of the current selection at each level. They start empty and are cleared again
	 * when a lower level has no rows, so submitInfo can return empty strings.
	 */
	private String nameSelect0 = "";
	private String nameSelect1 = "";
	private String nameSelect2 = "";
	private String id0 = "";
	private String id1 = "";
	private String id2 = "";
	/**
	 * Result code passed to setResult along with the selection data.
	 */
	private static final int RESULT_CODE_UPDATED = 105;
	/**
	 * Spinner positions of the current selections. They are sent back as pos01 to pos03 so that
	 * the next opening can preset them through pos0 to pos2.
	 */
	private int type0;
	private int type1;
	private int type2;
	private LinearLayout titleLayBack;
	private ImageView titleimgBack;
	private TextView tv_title;
	private Button btn_update;
	// 打开界面的时候预先赋值
	private int pos0;
	private int pos1;
	private int pos2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_address_detail);
		init();
	}
	
	private void init(){
		handler = new Handler(this);
		
		Intent intent = getIntent();
		// The extras arrive as strings. For example, pos01 "3" makes pos0 3, which is applied to
		// the first spinner once its first list is loaded.
		pos0 = Integer.valueOf(intent.getStringExtra("pos01"));
		pos1 = Integer.valueOf(intent.getStringExtra("pos02"));
		pos2 = Integer.valueOf(intent.getStringExtra("pos03"));
		businessId = intent.getStringExtra("b_id");
		btn_update = (Button) findViewById(R.id.btn_verify_update);
		titleLayBack = (LinearLayout) findViewById(R.id.topbar_back_lay);
		titleimgBack = (ImageView) findViewById(R.id.topbar_back);
		titleLayBack.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.topbar_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.xiu_gai_xin_xi));
        spinner0=(Spinner)findViewById(R.id.city_verify_0);
        spinner1=(Spinner)findViewById(R.id.city_verify_1);
        spinner2=(Spinner)findViewById(R.id.city_verify_2);
        // Not cancelable, so the user waits until the province reply arrives; it is dismissed
        // in handleMessage case 0, case 2 when that reply is null, or at once without a network.
        pd = ProgressDialog.show(Verify_address_detail.this, "", "正在加载...", true,false);

	    titleLayBack.setOnClickListener(this);
	    titleimgBack.setOnClickListener(this);
	    btn_update.setOnClickListener(this);
	    
	    getProvince();
	}
	 
	
	/**
	 * 进入界面时默认查询省数据
	 */
	private void getProvince(){
		if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable(){
				public void run() {
					CommunityService apiService = new CommunityService();
					// Each reply travels in its own message and is read on the main thread when
					// the message arrives, so overlapping requests do not read each other's data.
					Message m = new Message();
					m.obj = apiService.findAddressF(businessId); 
					m.what = 0;
					handler.sendMessage(m);
				}
			}).start();
			//设置监听
	        setListener();
		}else{
			pd.dismiss();
			Toast.makeText(this.getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Each flag starts at 1 and becomes -1 once its preset position has been applied, so pos0 to
	 * pos2 are used only for the first list at each level. A later reload, such as new
	 * second-level rows after a first-level change, keeps the new adapter's first row.
	 */
	private int type1Flag = 1;
	private int type2Flag = 1;
	private int type0Falg = 1;
	private void setListener(){
		//省的点击监听
        spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
            public void onItemSelected(AdapterView<?> parent, View view, 
                int position, long id){ 
            	
            	nameSelect0 = province_list.get(position).get("text");
            	id0 = province_list.get(position).get("id");
            	// A new first-level selection requests its second-level rows. That reply rebuilds
            	// spinner1, and spinner1's selection in turn requests the third level.
            	getCity(id0);
            	
            	//保存传值数据
            	type0 = position;
            }
		   public void onNothingSelected(AdapterView<?> parent) {  
		             
		    } 
	    });
        //市的点击监听
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id){
            	nameSelect1 = city_list.get(position).get("text");
            	id1 = city_list.get(position).get("id");
				// The third-level lookup needs both the first-level id and the second-level id.
				getDuration(id0, id1);
				
				//保存传值的数据
            	type1 = position;
            }
		   public void onNothingSelected(AdapterView<?> parent) {  
		             
		    } 
	    });
        //区的点击监听
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
            public void onItemSelected(AdapterView<?> parent, View view, 
                int position, long id){ 
            	// This is the last level, so a selection here only records values and starts no
            	// request.
            	nameSelect2 = duration_list.get(position).get("text");
            	id2 = duration_list.get(position).get("id");
            	//保存传值的数据
            	type2 = position;
            }
		   public void onNothingSelected(AdapterView<?> parent) {  
		             
		    } 
	    });
	}
	 
    /**
     * Runs the second-level lookup for the given id on a worker thread and posts the reply with
     * what 1. Without a network, only a toast is shown and spinner1 keeps its old rows.
     */
    private void getCity(final String id){
    	if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable(){
				public void run() {
					CommunityService apiService = new CommunityService();
					Message m = new Message();
					m.obj = apiService.findAddressS(businessId, id); 
					m.what = 1;
					handler.sendMessage(m);
				}
			}).start();
		}else{
			Toast.makeText(this.getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * These parameters shadow the fields of the same names. They carry the first-level id and
     * second-level id passed by the spinner1 listener, and the reply is posted with what 2.
     */
    private void getDuration(final String id1,final String id2){
    	if(AppUtils.isNetworkAvailable()){
			new Thread(new Runnable(){ 
				public void run() {
					CommunityService apiService = new CommunityService();
					Message m = new Message();
					m.obj = apiService.findAddressT(businessId, id1,id2); 
					m.what = 2;
					handler.sendMessage(m);
				}
			}).start();
		}else{
			Toast.makeText(this.getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
    }

	
	@Override
	public void onClick(View v) {
		// Both back views close the screen without setting a result; only the update button
		// returns data.
		switch(v.getId()){
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.btn_verify_update:
			submitInfo();
			break;
		}
	}


	@Override
	public boolean handleMessage(Message m) {
		Map<String ,String> map;
		ArrayList<String>  list = new ArrayList<String>();
		responseData = (SoapObject) m.obj;
		switch(m.what){
		case 0://省
			if(responseData == null){
				spinner1.setVisibility(View.GONE);
				nameSelect0="";
				
			}else{
				list = new ArrayList<String>();
				province_list.clear();
				if(responseData != null){
					SoapObject json= null;
					// The string list and province_list are filled in the same order, so spinner
					// position i maps to province_list entry i.
					for(int i=0;i<responseData.getPropertyCount();i++){
						map = new HashMap<String,String>();
						json = (SoapObject) responseData.getProperty(i);
						map.put("id", json.getProperty("id").toString());
						map.put("b_id", json.getProperty("b_id").toString());
						map.put("text", json.getProperty("text").toString());
						list.add(json.getProperty("text").toString());
						province_list.add(map);
					}
				}
			
				if(province_list.size()>0){
					spinner0.setVisibility(View.VISIBLE);
					ArrayAdapter<String> my_adapter=new ArrayAdapter<String>
			         (this,android.R.layout.simple_spinner_item,list);
					my_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner0.setAdapter(my_adapter);
					// This applies only to the first list. With pos0 = 3, the spinner reports row
					// 3, and its listener stores that row's name and id and requests its
					// second-level rows.
					if(type0Falg > 0){
						
						spinner0.setSelection(pos0);
						type0Falg = -1;
					}
			        
				}
			}
			// Runs after every first-level reply, null or not, so the dialog never outlives it.
			pd.dismiss();
			break;
		case 1:
			list = new ArrayList<String>();
			// A null reply clears both the second-level and third-level selection, so submitInfo
			// returns empty values for both.
			if(responseData == null){
				list.clear();
				spinner1.setVisibility(View.GONE);
				nameSelect1 = "";
				id1 = "";
				nameSelect2 = "";
				id2 = "";
			}else{
				city_list.clear();
				SoapObject json= null;
				for(int i=0;i<responseData.getPropertyCount();i++){
					map = new HashMap<String,String>();
					json = (SoapObject) responseData.getProperty(i);
					map.put("id", json.getProperty("id").toString());
					map.put("address_f", json.getProperty("address_f").toString());
					map.put("text", json.getProperty("text").toString());
					list.add(json.getProperty("text").toString());
					city_list.add(map);
				}
				if(city_list.size()>0){
					spinner1.setVisibility(View.VISIBLE);
					ArrayAdapter<String> my_adapter=new ArrayAdapter<String>
			         (this ,android.R.layout.simple_spinner_item,  list );
					my_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner1.setAdapter(my_adapter);
					
					
					if(type1Flag > 0){
						spinner1.setSelection(pos1);
						type1Flag = -1;
					}
				}else{
					// With no second-level rows, no third-level request can follow, so both lower
					// spinners are hidden and their values cleared.
					spinner1.setVisibility(View.GONE);
					spinner2.setVisibility(View.GONE);
					nameSelect1 = "";
					id1 = "";
					nameSelect2 = "";
					id2 = "";
				}
			}
			break;
		case 2:
			list = new ArrayList<String>();
			if(responseData == null){
				pd.dismiss();
				list.clear();
				spinner2.setVisibility(View.GONE);
				nameSelect2 = "";
			}else{
				// Rows are replaced rather than appended, so only the latest second-level id's
				// rows back spinner2.
				duration_list.clear();
				SoapObject json= null;
				for(int i=0;i<responseData.getPropertyCount();i++){
					
					map = new HashMap<String,String>();
					json = (SoapObject) responseData.getProperty(i);
					map.put("id", json.getProperty("id").toString());
					map.put("address_f", json.getProperty("address_f").toString());
					map.put("address_s", json.getProperty("address_s").toString());
					map.put("text", json.getProperty("text").toString());
					list.add(json.getProperty("text").toString());
					duration_list.add(map);
				}
				if(duration_list.size()>0){
					spinner2.setVisibility(View.VISIBLE);
					ArrayAdapter<String> my_adapter=new ArrayAdapter<String>
			         (this ,android.R.layout.simple_spinner_item,  list );
					my_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(my_adapter);
					if(type2Flag > 0){
						spinner2.setSelection(pos2);
						type2Flag = -1;
					}
				}else{
					// An empty third-level list hides spinner2 but leaves nameSelect2 and id2 as
					// they were.
					spinner2.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 提交信息
	 */
	private void submitInfo(){

		// Collects the latest selections. A level that was never selected keeps its empty name and
		// id and position 0.
		Intent intent = new Intent();
		intent.putExtra("nameSelectStr0", nameSelect0);
		intent.putExtra("nameSelectStr1", nameSelect1);
		intent.putExtra("nameSelectStr2", nameSelect2);
		
		intent.putExtra("address_f_id", id0);
		intent.putExtra("address_s_id", id1);
		intent.putExtra("address_t_id", id2);
		
		// Positions go back as strings under the same keys init reads, so reopening the screen
		// with these extras restores the same rows.
		intent.putExtra("pos01", String.valueOf(type0));
		intent.putExtra("pos02", String.valueOf(type1));
		intent.putExtra("pos03", String.valueOf(type2));

		Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
		// The data intent travels with result code 105, and finish then returns control to the
		// caller.
		setResult(RESULT_CODE_UPDATED, intent);
	    finish();
	}

}
