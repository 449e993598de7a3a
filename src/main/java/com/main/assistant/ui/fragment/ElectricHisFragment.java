/*
 * Shows electricity payment orders for the address and order name held by the host
 * SQ_Order_list_new activity. loadData posts those values to the electricity-fee-order endpoint,
 * parses the JSON reply into ElectricHis with Gson and refills tableList, which ElectricHisAdapter
 * shares. A row tap opens SQ_Order_Detail_new with that row and type "ele". A single progress
 * dialog is shown for each request and closed in onAfter.
 */
package com.main.assistant.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.main.assistant.adapter.ElectricHisAdapter;
import com.main.assistant.data.model.ElectricHis;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.SQ_Order_Detail_new;
import com.main.assistant.ui.SQ_Order_list_new;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectricHisFragment extends LazyLoadFragment {
	ListView listView;
	ElectricHisAdapter adapter;

	List<ElectricHis.TableBean> tableList;
	private ProgressDialog progressDialog;

	/**
	 * Set once the views exist; loadData returns early until then, and also while the inherited
	 * visibleToUser flag is false.
	 */
	private boolean viewCreated;
	String url = "http://www.property-service.example/webservice/"
			+ UrlTools.FileName.Payment + ".asmx/"
			+ UrlTools.InterfacePayment.ElctricityFeeOrder;
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_electrichis, null);

		listView = (ListView) view.findViewById(R.id.lv_electrichis);

		tableList = new ArrayList<ElectricHis.TableBean>();
		adapter = new ElectricHisAdapter(getActivity(), tableList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), SQ_Order_Detail_new.class);
				intent.putExtra("type", "ele");
				// position indexes tableList directly, which holds because the adapter displays
				// this same list.
				intent.putExtra("data", tableList.get(position));

				startActivity(intent);
			}
		});
		viewCreated = true;
		loadData();
		return view;
	}

	/**
	 * 加载用户数据
	 */
	@Override
	protected void loadData() {
		if (!viewCreated || !visibleToUser) {
			return;
		}
		if (AppUtils.isNetworkAvailable()) {
			showProgressDialog();
			PostRequest request = OkHttpUtils.post(url);
			// Maps the host's getBizId to b_id, getMainId, getSubId and getTailId to address_f,
			// address_s and address_t, and getOrderName to vname; a host of any other type throws
			// ClassCastException here.
			request.params("b_id", ((SQ_Order_list_new) getActivity()).getBizId())
    					.params("address_f",((SQ_Order_list_new) getActivity()).getMainId())
    					.params("address_s", ((SQ_Order_list_new) getActivity()).getSubId())
    					.params("address_t",((SQ_Order_list_new) getActivity()).getTailId())
    					.params("vname", ((SQ_Order_list_new) getActivity()).getOrderName());

			request.execute(
					new StringCallback() {
						@Override
						public void onAfter(@Nullable String s, @Nullable Exception e) {
							super.onAfter(s, e);
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(String s, okhttp3.Call call, Response response) {
										// The list is emptied before parsing, so the not-ok branch
										// only has to refresh the adapter to show an empty list
										// before the toast.
										tableList.clear();
					                    ElectricHis electricHis =  gson.fromJson(s, ElectricHis.class);
					                    if (electricHis.isOk()) {
											tableList.addAll(electricHis.getTable());
					                        adapter.notifyDataSetChanged();
					                    }else {
											adapter.notifyDataSetChanged();
											ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
										}
									}

						@Override
							public void onError(okhttp3.Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// On a failed request the previous rows stay in the list; only the
						// server-error toast is shown.
						ToastUtils.postShort(getResources().getString(R.string.server_error));
						}
					}
			);
		} else {
			ToastUtils.postShort(getResources().getString(
					R.string.net_nonet));
		}
	}

	public void showProgressDialog() {
		// Created on first use as non-cancelable, then reused and reshown only if it is hidden.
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

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the fragment is destroyed.
		dismissProgressDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}



}
