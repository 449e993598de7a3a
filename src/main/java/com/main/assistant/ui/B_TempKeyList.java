/*
 * Shows the current merchant's temporary keys in a list. On creation it posts the merchant id as
 * "bid" to a web service and parses the JSON reply into TempKeyList with GsonUtils. It then
 * appends one row per entry to the list behind BankPropagandaAdapter. initViews must run before
 * loadKeyList, because the callback adds to keyList and notifies the adapter, and both are created
 * in initViews.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.adapter.BankPropagandaAdapter;
import com.main.assistant.data.model.TempKeyList;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 临时钥匙列表页面
 *
 */
public class B_TempKeyList extends Activity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private ListView keyListView;
	private BankPropagandaAdapter adapter;
	private List<Map<String, String>> keyList;
	private ProgressDialog progressDialog;
	/**
	 * Endpoint built from the UrlTools service file constant and the backDynCode method constant.
	 */
	private String url = "http://www.appserver.example/webservice/" + UrlTools.FileName.GuiYangMenJin + ".asmx/"
			+ UrlTools.InterfaceGuiYangMenJin.backDynCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b_askkeylist);
		initViews();
		loadKeyList();
	}

	/**
	 * 获取钥匙列表
	 */
	private void loadKeyList() {
		// The dialog is shown before the network check, so a missing network hides it again and
		// only a toast is shown.
		showProgress();
		if (!AppUtils.isNetworkAvailable()) {
			hideProgress();
			ToastUtils.postShort("网络异常请稍后重试");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", SessionPrefs.getMarchantsId(this));
		NetUtil.post(url, params, new NetUtil.RequestCallback() {
			@Override
			public void onSuccess2(String response) {
				hideProgress();
				TempKeyList tempKeyList = GsonUtils.fromJson(response,TempKeyList.class);
				// State "1" fills the list, and each message entry becomes a map whose keys
				// address_f, address_s and password come from its yiji, erji and password values.
				// State "2" shows a failure toast, and any other state leaves the list unchanged.
				if (tempKeyList.getState().equals("1")) {
					for (int i = 0; i < tempKeyList.getMessagejson().size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("address_f", tempKeyList.getMessagejson().get(i).getYiji());
						map.put("address_s", tempKeyList.getMessagejson().get(i).getErji());
						map.put("password", tempKeyList.getMessagejson().get(i).getPassword());
						keyList.add(map);
					}
					// Notified once after all rows are appended, so the list redraws a single
					// time.
					adapter.notifyDataSetChanged();
				}
				if (tempKeyList.getState().equals("2")) {
					ToastUtils.postShort("请求钥匙列表失败");
				}
			}

			@Override
			public void onError2(int errorNo, Exception e) {
				hideProgress();
			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("钥匙列表");

		keyListView = (ListView) findViewById(R.id.lv_keylist);

		// Created once and shared with the adapter, so later appends in loadKeyList show up after
		// notifyDataSetChanged.
		keyList = new ArrayList<Map<String, String>>();

		adapter = new BankPropagandaAdapter(this, keyList);
		keyListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", getResources()
					.getString(R.string.progress_dialog_tip), true, false);
		}
	}

	private void hideProgress() {
		if ((progressDialog) != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
