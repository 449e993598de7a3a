/*
 * Lists the fixed fees for the address held by the host Service_item_public_new activity and
 * starts payment for a tapped fee. loadData posts the billing id, three address ids and owner name
 * to the fixed-fee endpoint and parses the JSON reply into Fix. It then replaces the contents of
 * fixList in place, so FixAdapter, which holds the same list, redraws. A row tap sends that
 * Fix.TableBean and the address to Service_fix_pay through the host activity. One progress dialog
 * is shown for each request and closed in onAfter.
 */
package com.main.assistant.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import com.main.assistant.adapter.FixAdapter;
import com.main.assistant.data.model.Fix;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.Service_fix_pay;
import com.main.assistant.ui.Service_item_public_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前地址的固定费用列表
 *
 */
public class FixFragment extends LazyLoadFragment {
	private ListView listView;
	private FixAdapter adapter;

	private List<Fix.TableBean> fixList;
	private ProgressDialog progressDialog;

	private boolean viewCreated; // Fragment的View加载完毕的标记
	/**
	 * Built at construction from the UrlTools payment file and the fixed-fee method name.
	 */
	private String url = "http://www.property-service.example/webservice/"
			+ UrlTools.FileName.Payment + ".asmx/"
			+ UrlTools.InterfacePayment.FixedFeeList;


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fix, null);

		listView = (ListView) view.findViewById(R.id.lv_fix);

		fixList = new ArrayList<Fix.TableBean>();
		adapter = new FixAdapter(fixList, getActivity());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(), Service_fix_pay.class);
				// The cast picks the Parcelable overload of putExtra; it throws ClassCastException
				// at tap time if Fix.TableBean is not Parcelable.
				intent.putExtra("data", (Parcelable) fixList.get(position));
				intent.putExtra("address_f_fix",
						((Service_item_public_new) getActivity())
								.getFirstLevelId());
				intent.putExtra("address_s_fix",
						((Service_item_public_new) getActivity())
								.getSecondLevelId());
				intent.putExtra("address_t_fix",
						((Service_item_public_new) getActivity())
								.getThirdLevelId());
				intent.putExtra("username_fix",
						((Service_item_public_new) getActivity())
								.getOwnerName());
				// Started through the activity, so request code 0 and its result go to the host's
				// onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 0);

			}
		});
		viewCreated = true;
		loadData();
		return view;
	}

	/**
	 * Refetches through loadData, so the same view-created and visibility guard applies.
	 */
	public void reload() {
		loadData();
	}

	@Override
	protected void loadData() {
		// Skips the request until onCreateView has set viewCreated and the inherited visibleToUser
		// flag is true.
		if (!viewCreated || !visibleToUser) {
			return;
		}
		if (AppUtils.isNetworkAvailable()) {
			showProgressDialog();
			PostRequest request = OkHttpUtils.post(url);
			// The host must be a Service_item_public_new; its values are read each time a request
			// is built.
			request.params("b_id", ((Service_item_public_new) getActivity()).getBillingId())
					.params("address_f",((Service_item_public_new) getActivity()).getFirstLevelId())
					.params("address_s", ((Service_item_public_new) getActivity()).getSecondLevelId())
					.params("address_t",((Service_item_public_new) getActivity()).getThirdLevelId())
					.params("vname", ((Service_item_public_new) getActivity()).getOwnerName());

			request.execute(
					new StringCallback() {
						@Override
						public void onAfter(@Nullable String s, @Nullable Exception e) {
							super.onAfter(s, e);
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(String s, okhttp3.Call call, Response response) {
									// A new Gson is made for each response; on isOk the table
									// replaces the list, otherwise the list is emptied and a
									// no-results toast is shown.
									Fix fix = new Gson().fromJson(s,Fix.class);
									if (fix.isOk()) {
										fixList.clear();
										fixList.addAll(fix.getTable());
										adapter.notifyDataSetChanged();
									}else {
										fixList.clear();
										adapter.notifyDataSetChanged();
										ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
									}


						}

						@Override
						public void onError(okhttp3.Call call, Response response, Exception e) {
							super.onError(call, response, e);
							// Existing rows stay in the list on error; only the server-error toast
							// is posted.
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
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a still-showing dialog when the fragment is destroyed.
		dismissProgressDialog();
	}

	public void showProgressDialog() {
		// The first call creates a non-cancelable dialog; later calls reuse it and reshow it only
		// when it is hidden.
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
