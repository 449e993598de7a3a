/*
 * Lets a merchant request a temporary key for a chosen address and a stay duration. On creation it
 * fetches first-level addresses on a worker thread, and handleMessage (what 0) fills listOne and
 * the first spinner. Picking a first-level entry starts a second fetch (what 1), which fills
 * listTwo and the second spinner. The chosen ids are kept in idOne and idTwo. The save button
 * checks the duration and posts the ids, the user id, the merchant id and the time to dyncodeUrl;
 * a state of "1" opens B_TempKeyList and closes this screen.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.data.model.GetDynCode;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B_Proprietor_AskKey_list extends Activity implements Handler.Callback,View.OnClickListener{

	private TextView title;
	private LinearLayout leftBack;
	private Spinner addressOne;
	private Spinner addressTwo;
	private Spinner addressThree;
	private EditText time;
	private Button btn_ask_save;
	private ProgressDialog progressDialog;
	private String bId;
	/**
	 * The endpoint is a fixed base joined with the service file name and method name from
	 * UrlTools; ajaxSubmit posts the form here.
	 */
	private String dyncodeUrl="http://www.community-portal.example/webservice/"
			+ UrlTools.FileName.GuiYangMenJin + ".asmx/"
			+ UrlTools.InterfaceGuiYangMenJin.getDyncode;
	private String debugTag="B_Proprietor_AskKey_list+++++++:";
	/**
	 * The Handler is built while the activity is constructed on the main thread, so messages sent
	 * from the worker threads run handleMessage on the UI thread, where touching views is allowed.
	 */
	private Handler handler=new Handler(this);
	/**
	 * The ids start at "0" and are reset to "0" when a fetch returns null, so a submit without a
	 * selection sends "0" for that level.
	 */
	private String idOne="0",idTwo="0",idThree="0";	
	/**
	 * Each list runs parallel to its spinner adapter: row i of listOne backs spinner position i.
	 * The selection listeners depend on this match.
	 */
	private ArrayList<Map<String, String>> listOne=new ArrayList<Map<String,String>>();
	private ArrayList<Map<String, String>> listTwo=new ArrayList<Map<String,String>>();
	private ArrayList<Map<String, String>> listThree=new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b_properietor_askkey_list);
		// bId caches the merchant id for the second-level query, while getAddressOne reads it
		// again from SessionPrefs.
		bId=SessionPrefs.getMarchantsId(this);
        initView();
	}
	
	private void initView() {
		title=(TextView)findViewById(R.id.topbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("临时钥匙申请");
		leftBack=(LinearLayout)findViewById(R.id.topbar_back_lay);
		leftBack.setVisibility(View.VISIBLE);
		leftBack.setOnClickListener(this);
		addressOne=(Spinner)findViewById(R.id.sp_address_f);
		addressTwo=(Spinner)findViewById(R.id.sp_address_s);
		time=(EditText)findViewById(R.id.et_puttime);
		btn_ask_save=(Button)findViewById(R.id.btn_ask_save);
		btn_ask_save.setOnClickListener(this);
		getAddressOne();
	}
	
	private void getAddressOne() {
		if(AppUtils.isNetworkAvailable())
		{
			new Thread(new Runnable() {

				@Override
				public void run() {
					CommunityService service=new CommunityService();
					SoapObject re=service.findAddressF(SessionPrefs.getMarchantsId(B_Proprietor_AskKey_list.this));
					Message me=new Message();
					me.what=0;
					me.obj=re;
					handler.sendMessage(me);
				}
			}).start();
			// The listeners are attached right after the fetch starts, before any adapter exists.
			// When an adapter is set later, a Spinner normally reports an initial selection of
			// position 0, which loads the second level for the first entry without user action.
			setSpinnerSelect();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	private void setSpinnerSelect() {
		addressOne.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the spinner position and is used directly as the index into listOne.
				// This works because listOne and the adapter strings were filled in the same loop
				// and order.
				idOne=listOne.get(arg2).get("id");
				getAddressTwo(idOne);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		}
				);

		addressTwo.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				idTwo=listTwo.get(arg2).get("id");

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		}
				);
		
	}
	
	/**
	 * The progress dialog shown here is dismissed in handleMessage case 1 on every path: null
	 * response, empty list and non-empty list.
	 */
	private void getAddressTwo(final String id) {
		if(AppUtils.isNetworkAvailable())
		{
			showProgress();
		new Thread(new Runnable() {

			@Override
			public void run() {
				CommunityService service=new CommunityService();
				SoapObject re=service.findAddressS(bId, id);
				Message me=new Message();
				me.what=1;
				me.obj=re;
				handler.sendMessage(me);
				
			}
		}).start();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) 
		{
		case R.id.btn_ask_save:
			// The dialog is shown before validation, so the invalid branch has to dismiss it
			// again.
			showProgress();
			// Submission needs non-empty text that InputValidator.isValidDuration also accepts;
			// otherwise nothing is sent.
			if(!TextUtils.isEmpty(time.getText())&&InputValidator.isValidDuration(time.getText().toString())){
			ajaxSubmit();
			}
			else {
				dismissProgress();
				ToastUtils.postShort("请您输入有效时长");
			}
			
			break;
		case R.id.topbar_back_lay:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The map keys are the form field names the endpoint reads. NetUtil returns the outcome
	 * through onSuccess2 or onError2, and both of them dismiss the dialog.
	 */
	private void ajaxSubmit() {
		HashMap<String, String> ajaxParams=new HashMap<String, String>();
		ajaxParams.put("address_f", idOne);
		ajaxParams.put("address_s", idTwo);
		ajaxParams.put("c_id", SessionPrefs.getId(this));
		ajaxParams.put("time", time.getText().toString());
		ajaxParams.put("bid", SessionPrefs.getMarchantsId(this));
		NetUtil.post(dyncodeUrl, ajaxParams, new NetUtil.RequestCallback(){

			@Override
			public void onSuccess2(String result) {
				dismissProgress();
				GetDynCode dc=GsonUtils.fromJson(result, GetDynCode.class);
				// Only state "1" (success) and "2" (a retry toast) are handled. Any other state
				// just closes the dialog and shows nothing.
				if(dc.getState().equals("1"))
				{
					ToastUtils.postShort("申请成功");
					Intent intent=new Intent();
					intent.setClass(B_Proprietor_AskKey_list.this, B_TempKeyList.class);
					startActivity(intent);
					finish();
				}
				
				if(dc.getState().equals("2"))
				{
					ToastUtils.postShort("申请钥匙失败，请重新申请");
				}
			}

			@Override
			public void onError2(int statusCode, Exception error) {
				dismissProgress();
				ToastUtils.postShort("网络异常，请稍后重试");
			}

			@Override
			public void onFinish() {

			}}
				);
	}
	
	private void showProgress() {
		// A dialog is created only when none exists, so repeated calls do not stack dialogs.
		// dismissProgress sets the field to null, so the next call creates a fresh dialog.
		if(progressDialog == null){
			  progressDialog = ProgressDialog.show(
					  B_Proprietor_AskKey_list.this, "",
					  getResources().getString(R.string.progress_dialog_tip),true,false);
			  }
			 }

			 private void dismissProgress() {
			  if(progressDialog != null && progressDialog.isShowing()){
			   progressDialog.dismiss();
			   progressDialog=null;
			  }
			 }

	@Override
	public boolean handleMessage(Message msg) {
		ArrayList<String> select=new ArrayList<String>();
		switch (msg.what) {
		case 0://一级地址
			dismissProgress();
			SoapObject re0=(SoapObject)msg.obj;
			// A null first-level result hides the second spinner and resets idOne. The first
			// spinner's adapter is left as it was.
			if(re0==null){
				addressTwo.setVisibility(View.GONE);
				idOne="0";
			}
			else
			{
				select=new ArrayList<String>();
				// listOne is cleared before the refill so its indices line up with the new select
				// list given to the adapter.
				listOne.clear();
				if(re0!=null){
					for(int i=0;i<re0.getPropertyCount();i++)
					{
						Map<String, String> m=new HashMap<String, String>();
						SoapObject node=(SoapObject)re0.getProperty(i);
						m.put("id", node.getProperty("id").toString());
						m.put("b_id", node.getProperty("b_id").toString());
						m.put("text", node.getProperty("text").toString());
						select.add(node.getProperty("text").toString());
						listOne.add(m);
					}
				}
				if(listOne.size()>0)
				{
					Log.e(debugTag, listOne.toString());
					addressOne.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter0=new ArrayAdapter<String>(B_Proprietor_AskKey_list.this,android.R.layout.simple_spinner_item,select);
					adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					addressOne.setAdapter(adapter0);
				}
			}
			break;
			
		case 1://二级地址
			select=new ArrayList<String>();
			Log.e(debugTag, "1");
			SoapObject re1=(SoapObject)msg.obj;
			Log.e(debugTag, "2");
			// A null second-level result sets idTwo back to "0" and hides the spinner, so the next
			// submit sends "0" for the second level.
			if(re1==null){
				Log.e(debugTag, "3");
				dismissProgress();
				Log.e(debugTag, "4");
				select.clear();
				Log.e(debugTag, "5");
				idTwo="0";
				Log.e(debugTag, "6");
				addressTwo.setVisibility(View.GONE);
				Log.e(debugTag, "7");
			}
			else
			{
				// Each child node gives id, address_f and text. The text goes into the spinner,
				// and the map goes into listTwo at the same index.
				listTwo.clear();
				Log.e(debugTag, "8");
				for(int i=0;i<re1.getPropertyCount();i++)
				{
					Log.e(debugTag, "9");
					Map<String, String> m=new HashMap<String, String>();
					SoapObject node=(SoapObject)re1.getProperty(i);
					m.put("id", node.getProperty("id").toString());
					m.put("address_f", node.getProperty("address_f").toString());
					m.put("text", node.getProperty("text").toString());
					select.add(node.getProperty("text").toString());
					Log.e(debugTag, "10");
					listTwo.add(m);
				}
					// On an empty list the dialog is dismissed in the else branch below.
					if(listTwo.size()>0)
					{
	                    dismissProgress();
	                    Log.e(debugTag, listTwo.toString());
						addressTwo.setVisibility(View.VISIBLE);
						ArrayAdapter<String> adapter2=new ArrayAdapter<String>(B_Proprietor_AskKey_list.this,android.R.layout.simple_spinner_item,select);
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						addressTwo.setAdapter(adapter2);
						Log.e(debugTag, "1");
					}
					else
					{
						dismissProgress();
						addressTwo.setVisibility(View.GONE);
						if(addressThree!=null){
							addressThree.setVisibility(View.GONE);
						}
					}
				
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler also call its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}


}
