/*
 * Lets a user pick a three-level address from cascading spinners, type a name and open a follow-up
 * list for that address. Each level is fetched by a SOAP call on its own thread. The result is
 * posted as a Message whose what code (0, 1 or 2) routes it to handleMessage, which rebuilds that
 * level's item list and adapter. Setting an adapter on a spinner selects its first row, so the
 * selection listeners chain first level to second to third without user input. The chosen ids live
 * in three string fields that start as "0" and are read when the save button is clicked.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.main.assistant.R;
import com.main.assistant.data.model.SQ_order_bean;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.PaymentApi;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own handler callback, so SOAP results come back to handleMessage on the handler's
 * looper, and as the click listener for the save button.
 */
public class SqOrderFragment extends Fragment implements Handler.Callback, View.OnClickListener {
	private String logTag = "SQ_Order";
	private EditText nameInput;

	/**
	 * Ids of the chosen first, second and third level entries. "0" means nothing is chosen, and
	 * that value is what the save button sends for a level that was never selected or was reset.
	 */
	private String selectedFid = "0";
	private String selectedSid = "0";
	private String selectedTid = "0";
	private String customerName;
	private String businessId;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	/**
	 * Parsed rows for each level, each a map with at least "id" and "text". Row i matches spinner
	 * position i because the adapter strings are added in the same loop.
	 */
	private ArrayList<Map<String, String>> firstItems = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> secondItems = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> thirdItems = new ArrayList<Map<String, String>>();
	private Button saveButton;
	private LinearLayout spinnerLayout;
	private TextView noDataView;
	private ProgressDialog progressDialog;
	/**
	 * Built with the fragment object, so messages are delivered on the looper of the thread that
	 * created it. The request threads below only post to it.
	 */
	private Handler handler = new Handler(this);
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 一级目录

			org.ksoap2.serialization.SoapObject dataList0 = (org.ksoap2.serialization.SoapObject) msg.obj;
			// A null first level closes the dialog, hides the second-level spinner and resets the
			// first-level id, because no selection chain will follow.
			if (dataList0 == null) {
				dismissProgress();
				citySpinner.setVisibility(View.GONE);
				selectedFid = "0";
			} else {
				ArrayList<String> firstStr = new ArrayList<String>();

				// Old rows are dropped before refilling so that positions keep matching the new
				// adapter.
				firstItems.clear();
				if (dataList0 != null) {
					// Each child node is read for id, b_id and text. The text is what the spinner
					// shows.
					for (int i = 0; i < dataList0.getPropertyCount(); i++) {
						Map<String, String> firstMap = new HashMap<String, String>();
						org.ksoap2.serialization.SoapObject firstNode = (org.ksoap2.serialization.SoapObject) dataList0.getProperty(i);

						firstMap.put("id", firstNode.getProperty("id").toString());
						firstMap.put("b_id", firstNode.getProperty("b_id").toString());
						firstMap.put("text", firstNode.getProperty("text").toString());

						firstStr.add(firstNode.getProperty("text").toString());

						firstItems.add(firstMap);
					}
				}
				// When rows are present the dialog stays open. The adapter selects row 0, its
				// listener requests the second level, and the chain ends in case 2, which
				// dismisses the dialog.
				if (firstItems.size() > 0) {
					provinceSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							firstStr);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					provinceSpinner.setAdapter(dataAdapter);

				}
				// An empty first level hides the spinners and the save button and shows the
				// no-data view instead.
				if (firstItems.size() == 0) {
					dismissProgress();
					saveButton.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}

			}
			break;
		case 1:// 二级目录
			ArrayList<String> secondStr = new ArrayList<String>();
			org.ksoap2.serialization.SoapObject dataList1 = (org.ksoap2.serialization.SoapObject) msg.obj;
			// A null second level closes the dialog, resets the second-level id and hides that
			// spinner. The third spinner is left as it was.
			if (dataList1 == null) {
				dismissProgress();
				secondStr.clear();
				selectedSid = "0";
				citySpinner.setVisibility(View.GONE);
			} else {
					// 必须先清除list，再赋值
				secondItems.clear();
				for (int i = 0; i < dataList1.getPropertyCount(); i++) {
					Map<String, String> firstMap = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject firstNode = (org.ksoap2.serialization.SoapObject) dataList1.getProperty(i);
					firstMap.put("id", firstNode.getProperty("id").toString());
					firstMap.put("address_f", firstNode.getProperty("address_f")
							.toString());
					firstMap.put("text", firstNode.getProperty("text").toString());
					secondStr.add(firstNode.getProperty("text").toString());
					secondItems.add(firstMap);

				}
				// Second-level rows also carry address_f. Setting this adapter fires the city
				// listener, which requests the third level.
				if (secondItems.size() > 0) {
					citySpinner.setVisibility(View.VISIBLE);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							secondStr);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					citySpinner.setAdapter(dataAdapter);
				} else {
					// With no second-level rows the chain stops here, so the dialog closes and
					// both lower spinners are hidden.
					dismissProgress();
					citySpinner.setVisibility(View.GONE);
					districtSpinner.setVisibility(View.GONE);
				}
			}

			break;
		case 2:// 三级目录
			 
			// The third level ends the chain, so the dialog is dismissed whatever the result is.
			dismissProgress();
			ArrayList<String> thirdStr = new ArrayList<String>();
			org.ksoap2.serialization.SoapObject dataList2 = (org.ksoap2.serialization.SoapObject) msg.obj;
			// A null or empty third level resets selectedTid to "0" and hides the spinner, so the
			// save button sends "0" for that level.
			if (dataList2 == null) {
				thirdStr.clear();
				selectedTid = "0";
				districtSpinner.setVisibility(View.GONE);
			} else {
				thirdItems.clear();
				for (int i = 0; i < dataList2.getPropertyCount(); i++) {
					Map<String, String> firstMap = new HashMap<String, String>();
					org.ksoap2.serialization.SoapObject firstNode = (org.ksoap2.serialization.SoapObject) dataList2.getProperty(i);
					firstMap.put("id", firstNode.getProperty("id").toString());
					firstMap.put("address_f", firstNode.getProperty("address_f")
							.toString());
					firstMap.put("address_s", firstNode.getProperty("address_s")
							.toString());
					firstMap.put("text", firstNode.getProperty("text").toString());

					thirdStr.add(firstNode.getProperty("text").toString());

					thirdItems.add(firstMap);

				}
				// Setting this adapter fires the district listener, which only records the id. No
				// further request follows.
				if (thirdItems.size() > 0) {
					districtSpinner.setVisibility(View.VISIBLE);
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							thirdStr);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					districtSpinner.setAdapter(dataAdapter);
				} else {
					selectedTid = "0";
					districtSpinner.setVisibility(View.GONE);
				}
			}

			break;
		case 3:// 配款查询
			dismissProgress();
			org.ksoap2.serialization.SoapObject dataList3 = (org.ksoap2.serialization.SoapObject) msg.obj;
			// Builds one SQ_order_bean per child node and opens SQ_Order_list with the list as the
			// "data" extra. A null result still opens it, with an empty list.
			ArrayList<SQ_order_bean> orderList = new ArrayList<SQ_order_bean>();
			if (dataList3 != null) {
				for (int i = 0; i < dataList3.getPropertyCount(); i++) {
					org.ksoap2.serialization.SoapObject firstNode = (org.ksoap2.serialization.SoapObject) dataList3.getProperty(i);
					SQ_order_bean singleOrder = new SQ_order_bean();
					// orderid is read directly, while the other fields go through
					// AppUtils.valueOrDefault with "" as the fallback.
					singleOrder.setOrderid(firstNode.getProperty("orderid")
							.toString());
					singleOrder.setPayname(AppUtils.valueOrDefault(firstNode.getProperty(
							"payname").toString(), ""));
					singleOrder.setAmount(AppUtils.valueOrDefault(firstNode.getProperty(
							"amount").toString(), ""));
					singleOrder.setStarttime(AppUtils.valueOrDefault(firstNode.getProperty(
							"starttime").toString(), ""));
					singleOrder.setEndtime(AppUtils.valueOrDefault(firstNode.getProperty(
							"endtime").toString(), ""));
					singleOrder.setRiqi(AppUtils.valueOrDefault(firstNode.getProperty(
							"riqi").toString(), ""));
					orderList.add(singleOrder);
				}
			}
			Intent orderListRestail = new Intent(getActivity(),SQ_Order_list.class );
			orderListRestail.putExtra("data", orderList);
			startActivity(orderListRestail);
			break;

		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.sq_order_list, container, false);
		// The dialog is shown before the first request starts. It closes only when the address
		// chain finishes or a level comes back null or empty.
		showProgress();
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		saveButton = (Button) view.findViewById(R.id.btn_verify_save);
		 nameInput =  (EditText) view
				.findViewById(R.id.service_item_project_marst);

		provinceSpinner = (Spinner) view.findViewById(R.id.city_dl_0);
		citySpinner = (Spinner) view.findViewById(R.id.city_dl_1);
		districtSpinner = (Spinner) view.findViewById(R.id.city_dl_2);
		saveButton.setOnClickListener(this);
		spinnerLayout = (LinearLayout) view.findViewById(R.id.ll_spinners);
		noDataView = (TextView) view
				.findViewById(R.id.service_item_project_noData);

		// The merchant id is read before loadFirstLevel runs, because every address request and
		// the save extras use it.
		businessId = SessionPrefs.getMarchantsId(getActivity());
		loadFirstLevel();

	}

	/**
	 * Starts the first-level request on a new thread and posts its result as what 0.
	 */
	private void loadFirstLevel() {
		if (AppUtils.isNetworkAvailable()) {
			Thread requestThread = new Thread(new Runnable() {

				@Override
				public void run() {
					CommunityService service = new CommunityService();
					org.ksoap2.serialization.SoapObject node = service.findAddressF(businessId);
					Message msgObj = new Message();
					msgObj.what = 0;
					msgObj.obj = node;
					handler.sendMessage(msgObj);
				}
			});
			requestThread.start();
			// Listeners are attached right after the request starts, so they exist by the time the
			// first-level result sets an adapter and selects row 0. With no network only a toast
			// is shown and no listeners are attached.
			setSpinnerListeners();
		} else {
			Toast.makeText(getActivity(),  "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

    /**
     * Creates a dialog only when none exists, so repeated calls during the chain reuse one dialog.
     * dismissProgress clears the field, so the next call shows a fresh dialog.
     */
    private void showProgress() {

        if (progressDialog == null) {

            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.progress_dialog_tip), true, false);
        }
    }

	private void dismissProgress() {

		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();

			progressDialog = null;

		}

	}

	/**
	 * Each listener maps the selected position into its level's list. The first two also request
	 * the next level, so changing an upper level reloads everything below it.
	 */
	private void setSpinnerListeners() {
		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
 
						selectedFid = firstItems.get(position).get("id");
						loadSecondLevel(selectedFid);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The third-level request also passes selectedFid, since that level is looked up
				// by both parent ids.
				selectedSid = secondItems.get(position).get("id");
				loadThirdLevel(selectedFid, selectedSid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				selectedTid = thirdItems.get(position).get("id");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Only the save button is handled. The name must be non-empty; the three ids, the merchant id
	 * and the name then go to SQ_Order_list_new as extras. For example, if the third level came
	 * back empty, tid is sent as "0".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify_save:
			customerName = nameInput.getText().toString();
			if (customerName != null && !customerName.isEmpty()) {
				Intent orderListRestail = new Intent(getActivity(),SQ_Order_list_new.class );
				orderListRestail.putExtra("fid", selectedFid );
				orderListRestail.putExtra("sid", selectedSid );
				orderListRestail.putExtra("tid", selectedTid );
				orderListRestail.putExtra("bid", businessId );
				orderListRestail.putExtra("name", customerName );
				startActivity(orderListRestail);
			} else {
				Toast.makeText(getActivity(), "请填入业主姓名", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Shows the dialog again (no new one is made while it is still open) and fetches second-level
	 * rows for the given first-level id, posting them as what 1.
	 */
	private void loadSecondLevel(final String fid) {

        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            Thread requestThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService service = new CommunityService();
                    org.ksoap2.serialization.SoapObject node = service.findAddressS(businessId, fid);
                    Message msgObj = new Message();
                    msgObj.what = 1;
                    msgObj.obj = node;
                    handler.sendMessage(msgObj);
                }
            });
            requestThread.start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches third-level rows by the first- and second-level ids and posts them as what 2.
	 */
	private void loadThirdLevel(final String fid, final String sid) {

		if (AppUtils.isNetworkAvailable()) {
            showProgress();
            Thread requestThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService service = new CommunityService();
                    org.ksoap2.serialization.SoapObject node = service.findAddressT(businessId, fid, sid);
                    Message msgObj = new Message();
                    msgObj.what = 2;
                    msgObj.obj = node;
                    handler.sendMessage(msgObj);
                }
            });
            requestThread.start();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Queries the payment service with the three ids, the merchant id and the name on a new thread
	 * and posts the result as what 3. Without network the dialog is closed again, since it was
	 * opened before the check.
	 */
	private void submitOrder() {

         showProgress();
		if (AppUtils.isNetworkAvailable()) {
			Thread requestThread = new Thread(new Runnable() {

				@Override
				public void run() {
					PaymentApi service = new PaymentApi();
					org.ksoap2.serialization.SoapObject node = service.findPayByAddress(selectedFid,
							selectedSid, selectedTid, businessId,
							customerName);
					Message msgObj = new Message();
					msgObj.what = 3;
					msgObj.obj = node;
					handler.sendMessage(msgObj);
				}
			});
			requestThread.start();
		} else {
			dismissProgress();
			Toast.makeText(getActivity(),  "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a one-button alert with the given text; the button only closes it.
	 */
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(message);
		builder.setNeutralButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

    /**
     * Reports page pause and resume to the Baidu statistics library so page time can be measured.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
