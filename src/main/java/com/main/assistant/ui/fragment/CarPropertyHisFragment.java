/*
 * Shows a list of orders fetched over SOAP for the address and order name held by the host
 * SQ_Order_list_new activity. onCreateView builds an empty list bound to SqOrderAdapter and then
 * calls loadData. loadData starts a worker thread that calls PaymentApi.findPayByAddress and hands
 * the SoapObject to the handler as message 0. The handler rebuilds the shared carPropertyHisList
 * from the response rows and refreshes the adapter, and tapping a row opens SQ_order_detail with
 * that row's bean. A single ProgressDialog is created lazily and reused across loads.
 */
package com.main.assistant.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.adapter.SqOrderAdapter;
import com.main.assistant.data.model.SQ_order_bean;
import com.main.assistant.service.PaymentApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.SQ_Order_list_new;
import com.main.assistant.ui.SQ_order_detail;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class CarPropertyHisFragment extends LazyLoadFragment {
	ListView listView;
	SqOrderAdapter adapter;
	List<SQ_order_bean> carPropertyHisList;

	/**
	 * Set at the end of onCreateView; loadData does nothing before it is true, because the list
	 * and adapter it fills do not exist until then.
	 */
	private boolean viewCreated;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_carpropertyhis, null);

		listView = (ListView) view.findViewById(R.id.lv_carpropertyhis);

		// The adapter holds this same list instance, so the handler changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		carPropertyHisList = new ArrayList<SQ_order_bean>();
		adapter = new SqOrderAdapter(getActivity(), carPropertyHisList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(), SQ_order_detail.class);
				// position indexes carPropertyHisList directly, which matches what is shown
				// because the adapter displays this same list.
				SQ_order_bean carPropertyHis = carPropertyHisList.get(position);
				intent.putExtra("data", carPropertyHis);
				startActivity(intent);
			}
		});
		viewCreated = true;
		loadData();
		return view;
	}

	@Override
	protected void loadData() {
		// Requires both the created view and the inherited visibleToUser flag; if the fragment is
		// not visible when onCreateView calls this, nothing is fetched on that call.
		if (!viewCreated || !visibleToUser) {
			return;
		}
		if (AppUtils.isNetworkAvailable()) {
			showProgressDialog();
			final String serverError = getResources().getString(R.string.server_error);
			new Thread(new Runnable() {
				public void run() {
					PaymentApi paymentApi = new PaymentApi();
					try {
						// Every argument comes from the host activity, which must be an
						// SQ_Order_list_new; any other host makes the cast throw
						// ClassCastException inside the worker, where the catch turns it into the
						// server-error toast.
						SoapObject response = paymentApi.findPayByAddress(
								((SQ_Order_list_new) getActivity())
										.getMainId(),
								((SQ_Order_list_new) getActivity())
										.getSubId(),
								((SQ_Order_list_new) getActivity())
										.getTailId(),
								((SQ_Order_list_new) getActivity())
										.getBizId(),
								((SQ_Order_list_new) getActivity())
										.getOrderName());

						// Only the network call runs on this worker thread; list and adapter
						// updates are deferred to the handler through what 0.
						Message msg1 = new Message();
						msg1.what = 0;
						msg1.obj = response;
						handler.sendMessage(msg1);
					} catch (Exception e) {
						dismissProgressDialog();
						ToastUtils.postShort(serverError);
					}
				}
			}).start();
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the fragment is destroyed.
		dismissProgressDialog();
	}

	private void showDialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		alert.setMessage(msg);
		alert.setNeutralButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment, and handleMessage runs there rather than on the worker.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);

			switch (msg.what) {

				case 0:
					dismissProgressDialog();
					carPropertyHisList.clear();
					SoapObject response = (SoapObject) msg.obj;
					List<SQ_order_bean> carPropertyHisList2 = new ArrayList<>();
					if (response != null) {
						// Each top-level property of the response is read as one row; a non-null
						// response with zero properties leaves the list empty and shows no toast.
						for (int i = 0; i < response.getPropertyCount(); i++) {
							SoapObject data = (SoapObject) response.getProperty(i);
							SQ_order_bean carPropertyHis = new SQ_order_bean();

							// orderid is stored as it is, while the other fields go through
							// AppUtils.valueOrDefault with an empty-string fallback.
							carPropertyHis.setOrderid(data.getProperty("orderid").toString());
							carPropertyHis.setPayname(AppUtils.valueOrDefault(data.getProperty("payname").toString(), ""));
							carPropertyHis.setAmount(AppUtils.valueOrDefault(data.getProperty("amount").toString(), ""));
							carPropertyHis.setStarttime(AppUtils.valueOrDefault(data.getProperty("starttime").toString(), ""));
							carPropertyHis.setEndtime(AppUtils.valueOrDefault(data.getProperty("endtime").toString(), ""));
							carPropertyHis.setRiqi(AppUtils.valueOrDefault(data.getProperty("riqi").toString(), ""));
							carPropertyHisList.add(carPropertyHis);
						}
						adapter.notifyDataSetChanged();
					} else {
						carPropertyHisList.clear();
						adapter.notifyDataSetChanged();
						ToastUtils.postShort("未查询到相关信息，请核对填入信息后重新尝试!");
					}
					break;
				default:
					break;
			}
		}
	};
	private ProgressDialog progressDialog;

	public void showProgressDialog() {
		// The first call creates a non-cancelable dialog with ProgressDialog.show, so Back cannot
		// close it; later calls reshow the same instance only if it is hidden.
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
