/*
 * Lists electricity charges for the address held by the host Service_item_public_new activity and
 * starts payment for a tapped row. loadData posts the billing id, three address ids and owner name
 * to the electricity-fee endpoint with OkHttpUtils. It parses the JSON reply into Electric with
 * Gson and replaces the contents of tableList, which ElectricAdapter shares. A row tap forwards
 * the bean's fields plus the address to Service_hal_water_ele_pay through the host activity. The
 * same progress dialog is shown for each request and hidden in onAfter.
 */
package com.main.assistant.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import okhttp3.Response;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.adapter.ElectricAdapter;
import com.main.assistant.data.model.Electric;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Service_hal_water_ele_pay;
import com.main.assistant.ui.Service_item_public_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前地址的电费列表
 *
 */
public class ElectricFragment extends LazyLoadFragment {
	private ListView listView;
	private ElectricAdapter adapter;
	private List<Electric.TableBean> tableList;
	private ProgressDialog progressDialog;
	private boolean viewCreated; // Fragment的View加载完毕的标记
	/**
	 * Assembled once at construction from the UrlTools payment file and method names.
	 */
	String url = "http://www.property-service.example/webservice/"
			+ UrlTools.FileName.Payment + ".asmx/"
			+ UrlTools.InterfacePayment.ElctricityFeeList;
	private String logTag = "ElectricFragment:";
	Gson gson = new Gson();


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_electric, null);

		listView = (ListView) v.findViewById(R.id.lv_ele);

		// Shared with ElectricAdapter, so the callbacks clear and refill this instance rather than
		// assigning a new list.
		tableList = new ArrayList<Electric.TableBean>();
		adapter = new ElectricAdapter(tableList, getActivity());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Electric.TableBean bean = tableList.get(position);

				Intent intent = new Intent(getActivity(),
						Service_hal_water_ele_pay.class);
				intent.putExtra("name", "电费");
				intent.putExtra("dec", bean.getElectricity_Remark());
				intent.putExtra("time", bean.getElectricity_Insert());
				intent.putExtra("type", "ele");
				intent.putExtra("unit", bean.getElectricitySingle());
				intent.putExtra("id", bean.getElectricity_GUID());
				// money and totalmoney both carry getElectricity_Payable, so the payment screen
				// receives the same amount for each.
				intent.putExtra("money", bean.getElectricity_Payable());
				intent.putExtra("totalmoney", bean.getElectricity_Payable());
				intent.putExtra("count", bean.getElectricity_Num());

				intent.putExtra("address_f_ele",
						((Service_item_public_new) getActivity())
								.getFirstLevelId());
				intent.putExtra("address_s_ele",
						((Service_item_public_new) getActivity())
								.getSecondLevelId());
				intent.putExtra("address_t_ele",
						((Service_item_public_new) getActivity())
								.getThirdLevelId());
				intent.putExtra("username_ele",
						((Service_item_public_new) getActivity())
								.getOwnerName());
				// Logs the four address values sent with the intent, at error level, under logTag.
				Log.e(logTag,
						((Service_item_public_new) getActivity())
								.getFirstLevelId()
								+ ","
								+ ((Service_item_public_new) getActivity())
										.getSecondLevelId()
								+ ","
								+ ((Service_item_public_new) getActivity())
										.getThirdLevelId()
								+ ","
								+ ((Service_item_public_new) getActivity())
										.getOwnerName());
				// Started from the activity, not the fragment, so the result for request code 0 is
				// delivered to the host activity's onActivityResult.
				getActivity().startActivityForResult(intent, 0);
			}
		});


		viewCreated = true;
		loadData();
		return v;
	}

	/**
	 * Public entry point to refetch; it passes through the same guard in loadData, so it does
	 * nothing while the view is not created or not visible.
	 */
	public void reload() {
		loadData();
	}

	@Override
	protected void loadData() {
		if (!viewCreated || !visibleToUser) {
			return;
		}
		if (AppUtils.isNetworkAvailable()) {
			showProgressDialog();
			// The host must be a Service_item_public_new; each param is read from it when the
			// request is built, so the request reflects its current selection.
			PostRequest request = OkHttpUtils.post(url)
					.params("b_id", ((Service_item_public_new) getActivity()).getBillingId())
					.params("address_f",((Service_item_public_new) getActivity()).getFirstLevelId())
					.params("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId())
					.params("address_t",((Service_item_public_new) getActivity()).getThirdLevelId())
					.params("vname", ((Service_item_public_new) getActivity()).getOwnerName());
			request.execute(new StringCallback() {
								@Override
								public void onAfter(@Nullable String s, @Nullable Exception e) {
									super.onAfter(s, e);
									dismissProgressDialog();
								}

								@Override
								public void onSuccess(String s, okhttp3.Call call, Response response) {
												Electric electric = gson.fromJson(s, Electric.class);
												// On isOk the table replaces the list contents;
												// otherwise the list is emptied and a no-results
												// toast is shown, so rows from an earlier address
												// never remain.
												if (electric.isOk()) {
													tableList.clear();
													tableList.addAll(electric.getTable());
													adapter.notifyDataSetChanged();
												}else {
													tableList.clear();
													adapter.notifyDataSetChanged();
													ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
												}
											}

											@Override
											public void onError(okhttp3.Call call, Response response, Exception e) {
												super.onError(call, response, e);
												ToastUtils.postShort(getResources().getString(R.string.server_error));
											}
										}
					);
		} else {
			ToastUtils.postShort(getResources().getString(
					R.string.net_nonet));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open by a request still in progress when the fragment is destroyed.
		dismissProgressDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void showProgressDialog() {
		// Built once with cancelable false, so Back cannot dismiss it; later requests reshow the
		// same instance only when it is hidden.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getActivity(), // 这里是你的Activity
					null, // title
					"请稍候...", // message
					false, // indeterminate
					false); // cancelable
		} else {
			if (!progressDialog.isShowing())
				progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
