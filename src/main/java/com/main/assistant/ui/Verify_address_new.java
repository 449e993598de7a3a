/*
 * Lets the user collect a list of addresses to verify and submit them all in one POST request.
 * Each address is created or edited in a separate activity started for a result: request code 0
 * appends to the list and request code 1 replaces the item at the remembered position. On submit,
 * each address becomes a pipe-separated record, and the records are joined with commas and posted
 * with cid and sq_id. The success callback hands the body to resultHandler, which parses it with
 * Gson. When state is 1 it replaces the locally stored community data through saveToDatabase,
 * pings the application's update handler, returns result 998 and finishes.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.adapter.VerifyAddressAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.app.database.model.Data_Sq_main_self_images;
import com.main.assistant.app.database.model.Data_Sq_main_self_small;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.model.Sq_main_self_big_bean;
import com.main.assistant.data.model.Sq_main_self_images_bean;
import com.main.assistant.data.model.Sq_main_self_small_bean;
import com.main.assistant.data.model.VerifyAddress;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens for the top-bar and button clicks and for list item taps. It is also passed
 * to VerifyAddressAdapter as the delete listener, so every change to the address list goes through
 * this class.
 */
public class Verify_address_new extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,VerifyAddressAdapter.VerifyAddressDeleteListener{

	/** 日志标识 */
	private String logTag = "Verify_addressnew";

	private ImageView back_Image;
	private LinearLayout back_Lay;
	private TextView title_text;
	private EditText name_edit;
	private Button add_btn;
	private Button submit_btn;
	private ListView lv_showUpadress;
	private VerifyAddressAdapter lAdapter;
	private TextView tv_verify_no;

	/**
	 * Merchant id read from SessionPrefs in onCreate. It is passed as "b_id" to the add screen and
	 * becomes the second field of every submitted record.
	 */
	private String uid;

	/** 验证地址链接Url */
	private String url = "https://www.shop-service.example/webservice/"
			+ UrlTools.FileName.SQ_address + ".asmx/"
			+ UrlTools.InterfaceSQ_address.address_yz2;
	/**
	 * Backing list shared by reference with lAdapter. Every change must be followed by
	 * notifyDataSetChanged so the ListView matches it.
	 */
	private List<VerifyAddress> list = new ArrayList<VerifyAddress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_verify_address_new);
		uid = SessionPrefs.getMarchantsId(this);
		initViews();
	}
	
	public static final int MODE_ADD = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_VIEW = 2;
	public static final int MODE_DELETE = 3;
	/** 初始化视图 */
	private void initViews() {
		title_text = (TextView) findViewById(R.id.topbar_title);
		back_Lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
		back_Image = (ImageView) findViewById(R.id.topbar_back);

		back_Lay.setVisibility(View.VISIBLE);
		name_edit = (EditText) findViewById(R.id.c_verify_address_name);
		add_btn = (Button) findViewById(R.id.btn_add);
		submit_btn = (Button) findViewById(R.id.btn_submit);
		lv_showUpadress = (ListView) findViewById(R.id.lv_verify);
		tv_verify_no = (TextView) findViewById(R.id.tv_verify_no);

		// The adapter gets this same list instance and this activity as its delete callback.
		lAdapter = new VerifyAddressAdapter(this,list,this);
		lv_showUpadress.setAdapter(lAdapter);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.yan_zheng_xin_xi));
		lv_showUpadress.setOnItemClickListener(this);
		back_Lay.setOnClickListener(this);
		back_Image.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		// Until the first address comes back in onActivityResult, the list is hidden and the "no
		// address" text is shown instead.
		lv_showUpadress.setVisibility(View.GONE);
		tv_verify_no.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay: // 返回按钮
		case R.id.topbar_back: // 返回按钮
			this.finish();
			break;
		case R.id.btn_submit: // 提交按钮
			submitAddresses();
			break;
		case R.id.btn_add: // 添加按钮
			// Only an exactly empty name is rejected here. A name made only of spaces still opens
			// the add screen, while submitAddresses trims before checking.
			if(name_edit.getText().toString().equals("")){
				ToastUtils.postShort("请填写您的姓名");
			}else{
				Intent intent = new Intent(this,Verify_Address_Add_new.class);
				intent.putExtra("b_id", uid);
				intent.putExtra("name", name_edit.getText().toString());
				// Request code 0 is handled in onActivityResult by appending the returned address.
				this.startActivityForResult(intent, 0);	
			}
			break;
		}

	}

	private void submitAddresses() {
		String name = name_edit.getText().toString();
		// A blank or whitespace-only name stops the submission before any record is built or any
		// request is sent.
		if (name == null || name.trim().isEmpty()) {
			ToastUtils.postShort("请填写您的姓名");
			return;
		}

		// cid and phone come from the saved session and fill the first and fourth fields of each
		// record.
		String cid = SessionPrefs.getId(this);
		String phone = SessionPrefs.getPhone(this);
		StringBuffer sb = new StringBuffer();
		// 每个地址拼成以"|"分隔的一条记录，记录之间用","分隔
		for (int i = 0; i < list.size(); i++) {
			VerifyAddress adresses = list.get(i);
			StringBuffer sb1 = new StringBuffer();
			// Fixed part of a record: cid|uid|name|phone|fid|sid|tid|type|1. For example, cid "5",
			// uid "9", name "A", phone "P", fid "1", sid "2", tid "3", type "0" gives
			// "5|9|A|P|1|2|3|0|1".
			sb1.append(cid).append("|")
			.append(uid).append("|")
			.append(name).append("|")
			.append(phone).append("|")
			.append(adresses.getFid()).append("|")
			.append(adresses.getSid()).append("|")
			.append(adresses.getTid()).append("|")
			.append(adresses.getType()).append("|")
			.append(1);

			// Picture strings are appended only when non-blank, so a record has 9 to 12 fields. A
			// picture's field position depends on which earlier pictures exist: if only tPicStr is
			// set, it lands in the tenth field.
			String fPicStr = adresses.getFpicStr();
			String sPicStr = adresses.getSpicStr();
			String tPicStr = adresses.getTpicStr();

			if (fPicStr != null && !fPicStr.trim().isEmpty()) {
				sb1.append("|").append(fPicStr);
			}
			if (sPicStr != null && !sPicStr.trim().isEmpty()) {
				sb1.append("|").append(sPicStr);
			}
			if (tPicStr != null && !tPicStr.trim().isEmpty()) {
				sb1.append("|").append(tPicStr);
			}

			sb.append(sb1.toString());
			// A comma follows every record, including the last one. It is cut off before sending,
			// so two records r1 and r2 go out as "r1,r2".
			sb.append(",");
		}
		String data = sb.toString();
		// With an empty list nothing is sent. This check also keeps substring(0, -1) from being
		// called on an empty string, which would throw.
		if(list.size() == 0){
			Toast.makeText(getApplicationContext(), "请添加验证地址", Toast.LENGTH_SHORT).show();
		}else{
			data = data.substring(0, data.length() - 1);
			if(AppUtils.isNetworkAvailable()){

				// The dialog is shown only when a request is really about to go out. onAfter
				// dismisses it.
				showProgress();
				cid = SessionPrefs.getId(this);
				// sq_id is the community currently chosen in the session.
				String sq_id = SessionPrefs.getChangedCommunityId(this);

				PostRequest request = OkHttpUtils.post(url)
						.params("add_s", data, new boolean[0])
						.params("cid", cid, new boolean[0])
						.params("sq_id", sq_id, new boolean[0]);
				request.execute(new StringCallback() {

					@Override
					public void onSuccess(String t, okhttp3.Call call, Response response) {
						// The response body goes to resultHandler with what 0, and the parsing,
						// toasts, database writes and finish happen there.
						Message message = new Message();
						message.obj = t;
						message.what = 0;
						resultHandler.sendMessage(message);
					}

					@Override
					public void onAfter(@Nullable String t, @Nullable Exception e) {
						super.onAfter(t, e);
						dismissProgress();
					}

					@Override
					public void onError(okhttp3.Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtils.postShort("您提交的信息不匹配，请重新输入");

					}

				});

			}else{
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}


		}

	}

	/** 消息处理器 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: // 服务器结果
				String result = (String) msg.obj;
				if (result != null) {

					Sq_main_bean sq_main_bean = null;
					// On malformed JSON a failure toast is shown and sq_main_bean stays null, so
					// the check below skips everything else. A null body is ignored silently.
					try {
						sq_main_bean = new Gson().fromJson(result,
								Sq_main_bean.class);
					} catch (JsonParseException e) {
						Toast.makeText(Verify_address_new.this, "信息提交失败", Toast.LENGTH_LONG).show();
					}
					if(sq_main_bean!=null){
						// Only state 1 counts as accepted. Any other state shows a failure toast
						// and keeps the screen open.
						if (sq_main_bean.getState() == 1) {
							
							// The bean's name is replaced by the chosen community's name from the
							// session before saving, so the stored row carries that name.
							sq_main_bean.setName(SessionPrefs.getChangedCommunityName(Verify_address_new.this));
							
							saveToDatabase(sq_main_bean);
							Handler handler = MyApplication.getInstance().getUpdateHandler();
							Toast.makeText(Verify_address_new.this, "信息已提交，请等待审核。", Toast.LENGTH_LONG).show();

							if (handler != null) {
								// Message 5 goes to the application-wide update handler, but only
								// if one has been registered.
								handler.sendEmptyMessage(5);
							}
							// Result code 998 tells the caller that the submission was accepted.
							Verify_address_new.this.setResult(998);
							Verify_address_new.this.finish();
						} else {
							Toast.makeText(Verify_address_new.this, "信息提交失败或已验证过地址", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Index of the item opened for editing. It is set in onItemClick and read when request code 1
	 * returns.
	 */
	private int position;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		this.position = position;
		Intent intent = new Intent(this,Verify_address_detail_new.class);
		// The VerifyAddress is passed as an extra and read back with getSerializableExtra, so it
		// travels as a Serializable.
		intent.putExtra("address", list.get(position));
		startActivityForResult(intent, 1);
	}

	@Override
	public void onDelete(int position) {
		// The item is removed by the position the adapter reports, then the list view is
		// refreshed.
		list.remove(position);

		lAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any return carrying an intent adds an address, and a return
		// without data (for example, backing out) adds nothing.
		if(requestCode == 0 && data != null){
			VerifyAddress address = (VerifyAddress) data.getSerializableExtra("address");
			list.add(address);
			tv_verify_no.setVisibility(View.GONE);
			lv_showUpadress.setVisibility(View.VISIBLE);
			lAdapter.notifyDataSetChanged();

			// The ListView height is set to the sum of its rows, so every row is laid out at once
			// instead of the list scrolling by itself.
			setListViewHeight(lv_showUpadress, lAdapter);
		}
		if(requestCode == 1 && data != null){
			VerifyAddress address = (VerifyAddress) data.getSerializableExtra("address");
			// This replaces the entry at the position saved in onItemClick with the edited copy
			// from the detail screen.
			list.set(position, address);
			lAdapter.notifyDataSetChanged();
			setListViewHeight(lv_showUpadress, lAdapter);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//动态改变ListView高度
	private void setListViewHeight(ListView listView, BaseAdapter listAdapter) {  
		int totalHeight = 0;  
		// Each row is built fresh with a null convertView and measured with unspecified size
		// (measure(0, 0)), and the heights are added up.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
			View listItem = listAdapter.getView(i, null, listView);  
			listItem.measure(0, 0);   
			totalHeight += listItem.getMeasuredHeight();   
		}  
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		// Dividers only fall between rows, hence count minus one. For example, 3 rows of 120 px
		// with 2 px dividers give 360 + 4 = 364.
		params.height = totalHeight  
				+ (listView.getDividerHeight() * (listView.getCount() - 1));  
		listView.setLayoutParams(params);  
	}  

	private ProgressDialog progressDialog;

	private void showProgress() {
		// The dialog is created on the first submit and reused afterwards. It is shown again only
		// if it is not already visible.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(Verify_address_new.this, null, "正在提交...");
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * deleteAData is called with a fresh instance of each of the three model types before anything
	 * is inserted. After that, the main row is inserted, then one row per image, then one row per
	 * table entry. A DBManager is fetched and initDB called before every operation.
	 */
	private void saveToDatabase(Sq_main_bean sq_main_bean){

		if(sq_main_bean!=null){

			Data_Sq_main data_Sq_main = new Data_Sq_main();
			DBManager manager = DBManager.getManager(MyApplication.getInstance());
			manager.initDB(MyApplication.getInstance());
			manager.deleteAData(data_Sq_main);

			Data_Sq_main_self_images data_Sq_main_self_images = new Data_Sq_main_self_images();
			DBManager manager1 = DBManager.getManager(MyApplication.getInstance());
			manager1.initDB(MyApplication.getInstance());
			manager1.deleteAData(data_Sq_main_self_images);

			Data_Sq_main_self_small data_Sq_main_self_small = new Data_Sq_main_self_small();
			DBManager manager2 = DBManager.getManager(MyApplication.getInstance());
			manager2.initDB(MyApplication.getInstance());
			manager2.deleteAData(data_Sq_main_self_small);

			data_Sq_main.setBid(sq_main_bean.getBid());
			data_Sq_main.setImproveInfo(sq_main_bean.getImproveInfo());
			data_Sq_main.setName(sq_main_bean.getName());
			data_Sq_main.setSq_id(sq_main_bean.getSq_id());
			data_Sq_main.setState(sq_main_bean.getState());

			DBManager manager3 = DBManager.getManager(MyApplication.getInstance());
			manager3.initDB(MyApplication.getInstance());
			manager3.insert(data_Sq_main);


			// When comuntuCustomer is null only the main row is written. A null images or table
			// list likewise skips that part.
			Sq_main_self_big_bean comuntuCustomer = sq_main_bean.getComuntuCustomer();
			if(comuntuCustomer!=null){
				List<Sq_main_self_images_bean> images = comuntuCustomer.getImages();
				if(images!=null){
					for(int i=0;i<images.size();i++){
						Data_Sq_main_self_images data_Sq_main_self_images1 = new Data_Sq_main_self_images();
						data_Sq_main_self_images1.setImg(images.get(i).getImg());
						DBManager manager4 = DBManager.getManager(MyApplication.getInstance());
						manager4.initDB(MyApplication.getInstance());
						manager4.insert(data_Sq_main_self_images1);
					
					}
					
				}

				List<Sq_main_self_small_bean> table = comuntuCustomer.getTable();
				if(table!=null){
					for(int i=0;i<table.size();i++){
						Data_Sq_main_self_small data_Sq_main_self_small1 = new Data_Sq_main_self_small();
						// Each table bean's fields are copied one by one into a new database model
						// row.
						data_Sq_main_self_small1.setImg(table.get(i).getImg());
						data_Sq_main_self_small1.setMbmd_code(table.get(i).getMbmd_code());
						data_Sq_main_self_small1.setMbmd_order(table.get(i).getMbmd_order());
						data_Sq_main_self_small1.setMbmdid(table.get(i).getMbmdid());
						data_Sq_main_self_small1.setName(table.get(i).getName());
						data_Sq_main_self_small1.setEnabled(table.get(i).getEnabled());
						data_Sq_main_self_small1.setMbmd_type(table.get(i).getMbmd_type());
						data_Sq_main_self_small1.setMbmd_url(table.get(i).getMbmd_url());
						DBManager manager4 = DBManager.getManager(MyApplication.getInstance());
						manager4.initDB(MyApplication.getInstance());
						manager4.insert(data_Sq_main_self_small1);
			
					}
					
				}
				
							
			}

		}


	}
}
