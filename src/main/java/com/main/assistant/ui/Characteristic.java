/*
 * Shows a grid of service categories for the current merchant and opens a screen for the tapped
 * one. loadCharacteristics fetches the merchant's list through CharacteristicApi on a worker
 * thread and hands the response to handleMessage in msg.obj. handleMessage uses the local table
 * from buildCharacteristics to give each server row an icon by matching Cha_id, while the name
 * comes from the server. Tapping a cell parses its Cha_id and sends id 1 to Security and ids 2 to
 * 27 to CharacteristicList. The function button opens CharacteristicAppointList.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.CharacteristicAdapter;
import com.main.assistant.data.model.CharacteristicBean;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Characteristic extends BaseActivity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private LinearLayout functionLayout;
	private Button functionButton;
	private GridView gridView;
	private CharacteristicAdapter adapter;
	private List<CharacteristicBean> characteristics;
	private ProgressDialog progressDialog;
	private String tag = "Characteristic";
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * characteristics and the adapter.
	 */
	private Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.characteristic);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		titleText = (TextView) findViewById(R.id.topbar_title);
		functionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
		functionButton = (Button) findViewById(R.id.topbar_function);
		Intent intent = getIntent();
		// The title comes from the launching Intent; when no extra named title was set,
		// getStringExtra returns null.
		String title = intent.getStringExtra("title");
		titleText.setText(title);
		functionButton.setText(getResources().getString(R.string.yu_yue));
		gridView = (GridView) findViewById(R.id.characteristic_function_list);
		characteristics = new ArrayList<CharacteristicBean>();
		adapter = new CharacteristicAdapter(characteristics, this);
		gridView.setAdapter(adapter);
		backLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		functionLayout.setVisibility(View.VISIBLE);
		// 添加事件
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		buildCharacteristics();
		loadCharacteristics();
	}
	
	
	/**
	 * Builds the local lookup table: entry i gets Cha_id i+1, the i-th name from the string array
	 * and the i-th drawable, so index 0 becomes Cha_id "1" with R.drawable.safe. The string array
	 * must not have more than the 27 entries of id, or id[i] throws.
	 */
	private List<CharacteristicBean> buildCharacteristics(){
		String[] name = getResources().getStringArray(R.array.Characteristic_name);
		int[] id = {R.drawable.safe,R.drawable.sq_service_center,R.drawable.characteristic_move,R.drawable.characteristic_discrib,R.drawable.characteristic_mend,
					R.drawable.characteristic_open,R.drawable.characteristic_babysitter,R.drawable.characteristic_clean,R.drawable.characteristic_water,R.drawable.characteristic_wash,
					R.drawable.characteristic_financial,R.drawable.characteristic_insurance,R.drawable.characteristic_medical,R.drawable.characteristic_preferential,R.drawable.characteristic_goabroad,
					R.drawable.characteristic_education,R.drawable.characteristic_pet,R.drawable.characteristic_car,R.drawable.characteristic_household,R.drawable.characteristic_beautyindustry,
					R.drawable.characteristic_marriage,R.drawable.characteristic_other,R.drawable.characteristic_other_house_agency,R.drawable.characteristic_public_benefit,R.drawable.characteristic_journey,
					R.drawable.characteristic_meals_on_wheels,R.drawable.characteristic_provide_for_the_aged};
		List<CharacteristicBean> beans = new ArrayList<CharacteristicBean>();
		for (int i = 0; i < name.length; i++) {
			CharacteristicBean bean = new CharacteristicBean();
			bean.setCha_id((i+1)+"");
			bean.setName(name[i]);
			bean.setPicId(id[i]);
			beans.add(bean);
		}
		return beans;
	}
	private void loadCharacteristics() {

		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			// Read on the UI thread before the worker starts, and captured as final so the
			// Runnable can use it.
			final String marchantId = SessionPrefs.getMarchantsId(Characteristic.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					CharacteristicApi api = new CharacteristicApi();
					org.ksoap2.serialization.SoapObject response = api.findList(marchantId);
					Message message = new Message();
					message.what = 0;
					// The response travels in msg.obj rather than in a field, so each message
					// carries its own result.
					message.obj = response;
					handler.sendMessage(message);
				}
			}).start();
		}else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Hides the progress before checking the response, so a null response still clears
				// the dialog and only leaves the grid empty.
				hideProgress();
				org.ksoap2.serialization.SoapObject response = (org.ksoap2.serialization.SoapObject)msg.obj;
				if (response!=null) {
					// Rebuilt for each response and used only as the Cha_id to icon table.
					List<CharacteristicBean> beans = buildCharacteristics();
					for (int i = 0; i < response.getPropertyCount(); i++) {
						org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) response.getProperty(i);
						CharacteristicBean bean = new CharacteristicBean();
						String cha_id = node.getProperty("Cha_id").toString();
						// name goes through textOrDefault with an empty default, while Cha_id is
						// read with toString directly.
						String name = AppUtils.textOrDefault(node.getProperty("name"), "");
						bean.setCha_id(cha_id);
						// Compares Cha_id strings exactly, so a server id "3" gets the third
						// drawable; an id with no local entry never calls setPicId on the bean.
						for (int j = 0; j < beans.size(); j++) {
							if (beans.get(j).getCha_id().equals(cha_id)) {
								bean.setPicId(beans.get(j).getPicId());
							}
						}
						bean.setName(name);
						// Appends to the adapter's list without clearing it first.
						characteristics.add(bean);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			Intent intent = new Intent (this,CharacteristicAppointList.class);
			startActivity(intent);
			break;
		default:break;
		}
	}
	
	private void showProgress() {
		// Creates a dialog only when none is held, so repeated calls don't stack dialogs.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the field lets the next showProgress create a new dialog; a call with no
			// dialog held does nothing, as in the offline branch.
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Integer.parseInt throws NumberFormatException if a server Cha_id is not a plain integer.
		openCharacteristic(Integer.parseInt(characteristics.get(position).getCha_id()),characteristics.get(position).getName());
	}
	
	private void openCharacteristic(int id,String name) {
		Intent intent;
		// Ids outside 1 to 27 fall to default and open nothing.
		switch (id) {
		case 1:
			intent = new Intent(this,Security.class);
			startActivity(intent);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			// Passes the numeric id as type and the shown name as name to the list screen.
			intent = new Intent(this,CharacteristicList.class);
			intent.putExtra("type", id);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
