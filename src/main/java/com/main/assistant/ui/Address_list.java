/*
 * Shows the user's saved delivery addresses and lets the user add or delete them. loadAddresses
 * fetches on a background thread into the shared addressData field, then sends empty message 0.
 * handleMessage runs on the main thread through Handler.Callback and turns each entry into a
 * string map in addressList, which the adapter displays. Adding opens Address_add_new for a result
 * and reloads when it returns REQUEST_CODE_ADD. Deleting asks for confirmation, calls the service
 * with the row's id and removes the row locally when the reply is "1".
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.AddressAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.util.ValidateUtils;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货信息列表
 */
public class Address_list extends BaseActivity implements Handler.Callback, View.OnClickListener,
		AddressAdapter.OnDeleteListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private LinearLayout functionLayout;
	private Button functionButton;
	private TextView titleView;

	private ListView addressListView;
	private AddressAdapter adapter;

	/**
	 * Written by the loader thread and read by handleMessage after message 0; each load replaces
	 * it.
	 */
	private SoapObject addressData;
	/**
	 * The same list object is given to AddressAdapter, so it is changed in place and each change
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
	private String userId;
	private String merchantNo;

	private Handler handler = new Handler(this);
	/**
	 * Comes from the "from" intent extra. Below zero selects the call that takes user and
	 * merchant; any other value selects the call that takes only the user.
	 */
	private int sourceFrom = -1;

	public static final int REQUEST_CODE_ADD = 5000;

	private String communityId = ValidateUtils.getCommunityId(this);
	/**
	 * The row index saved when a delete is confirmed; the later delete reply removes the row at
	 * this index.
	 */
	private int selectedPosition;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cargo_in_address);

		initViews();

		// Must be read before loadAddresses, which picks the service call by this value.
		sourceFrom = this.getIntent().getIntExtra("from", -1);

		addressListView = (ListView) this.findViewById(R.id.cargoAddress_lv_addressList);
		adapter = new AddressAdapter(this, addressList, this);
		addressListView.setAdapter(adapter);

		loadAddresses();
	}

	private void initViews() {
		backLayout = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backButton = (ImageView) this.findViewById(R.id.topbar_back);
		backButton.setVisibility(View.VISIBLE);
		functionLayout = (LinearLayout) this.findViewById(R.id.topbar_function_lay);
		functionLayout.setVisibility(View.VISIBLE);
		functionButton = (Button) this.findViewById(R.id.topbar_function);
		functionButton.setText(R.string.button_add);

		titleView = (TextView) this.findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.di_zhi_xin_xi));

		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		functionButton.setOnClickListener(this);

		userId = SessionPrefs.getId(this);
		merchantNo = SessionPrefs.getMarchantsId(this);
	}

	private void loadAddresses() {
		if (sourceFrom < 0) {

			if (AppUtils.isNetworkAvailable()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommunityService service = new CommunityService();
						addressData = service.findSendAddress(userId, merchantNo);
						handler.sendEmptyMessage(0);
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}

		} else if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService service = new CommunityService();
					addressData = service.findYzAddress(userId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:

			// Leaving through the back bar returns the current rows as the listData extra with
			// result code 5001.
			Intent intent = new Intent();
			intent.putExtra("listData", addressList);
			setResult(5001, intent);

			finish();
			break;

		case R.id.topbar_function_lay:
		case R.id.topbar_function:
			startActivityForResult(new Intent(this, Address_add_new.class), REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checks resultCode rather than requestCode, because the add screen reports success by
		// returning REQUEST_CODE_ADD as its result code.
		if (resultCode == REQUEST_CODE_ADD) {
			loadAddresses();
		}
	}

	@Override
	public void onDelete(final int position) {
		// Saved in a field because the reply arrives later in handleMessage, which removes the row
		// at this index.
		selectedPosition = position;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		builder.setMessage("是否删除此地址?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Reads the row on the main thread, before the thread starts, and passes only its
				// id to the service.
				final Map<String, String> map = addressList.get(position);

				if (AppUtils.isNetworkAvailable()) {
					showLoading();
					new Thread(new Runnable() {
						@Override
						public void run() {

							CommunityService service = new CommunityService();
							String result = service.deleteAddress(map.get("id").toString());

							Message message = new Message();
							message.what = 1;
							message.obj = result;
							handler.sendMessage(message);
						}
					}).start();

				} else {
					ToastUtils.postShort(Address_list.this.getResources().getString(R.string.net_nonet));
				}
				// The confirm dialog closes whether or not a request was started.
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	private void showLoading() {
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
		else if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A null reply leaves the current rows unchanged. Otherwise the list is cleared and
			// rebuilt from every entry.
			if (addressData != null) {
				addressList.clear();
				for (int i = 0; i < addressData.getPropertyCount(); i++) {

					SoapObject addressObj = (SoapObject) addressData.getProperty(i);
					Map<String, String> address = new HashMap<String, String>();

					address.put("id", addressObj.getProperty("id").toString());
					address.put("vname", AppUtils.valueOrDefault(addressObj.getProperty("vname").toString(), ""));
					address.put("b_id", AppUtils.valueOrDefault(addressObj.getProperty("b_id").toString(), ""));
					address.put("name", AppUtils.valueOrDefault(addressObj.getProperty("name").toString(), ""));// 姓名
					address.put("phone", AppUtils.valueOrDefault(addressObj.getProperty("phone").toString(), ""));// 电话
					address.put("address_f", AppUtils.valueOrDefault(addressObj.getProperty("address_f").toString(), ""));// 楼号id
					address.put("address_s", AppUtils.valueOrDefault(addressObj.getProperty("address_s").toString(), ""));// 单元号id
					address.put("address_t", AppUtils.valueOrDefault(addressObj.getProperty("address_t").toString(), ""));// 门号id
					address.put("text_f", AppUtils.valueOrDefault(addressObj.getProperty("text_f").toString(), ""));// 楼号名称
					address.put("text_s", AppUtils.valueOrDefault(addressObj.getProperty("text_s").toString(), ""));// 单元号名称
					address.put("text_t", AppUtils.valueOrDefault(addressObj.getProperty("text_t").toString(), ""));// 门号名称
					address.put("zt", addressObj.getProperty("zt").toString());// 状态
					address.put("select", "-1");

					addressList.add(address);
				}
				adapter.notifyDataSetChanged();
			}
			break;

		case 1: // 删除回调

			hideLoading();
			String result = (String) msg.obj;

			// Only the exact reply "1" counts as success. The row is then removed locally, with no
			// reload from the server.
			if (result.equals("1")) {
				ToastUtils.postShort("删除成功");

				addressList.remove(selectedPosition);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.postShort("删除失败");
			}

			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built only from this callback.
		return false;
	}

}
