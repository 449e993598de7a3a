/*
 * Shows the user's shopping cart as an expandable list grouped by supplier id, keeps a running
 * total of the selected items, and lets the user delete them or go on to the order screen.
 * loadCart fetches the cart on a worker thread into cartData and posts message 0. handleMessage
 * then turns each SOAP entry into a string map, and bindCartData groups the maps into cartGroups,
 * the list the adapter shares. Selection flags live on the item objects; updateTotal recomputes
 * the total from them and keeps the select-all box in step. Deletion sends a pipe-joined id string
 * on a worker thread and handles the reply as message 1.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.ShoppingCartAdapter;
import com.main.assistant.adapter.ShoppingCartAdapter.SelectionListener;
import com.main.assistant.data.model.ShoppingCartBig;
import com.main.assistant.data.model.ShoppingCartSmall;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommodityApi;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * 购物车
 */
public class Shopping_cart extends BaseActivity implements Callback,
		OnClickListener, OnItemClickListener, OnCheckedChangeListener,
		SelectionListener {

	private LinearLayout backLayout, deleteLayout;
	private TextView titleView;
	private ImageView deleteButton, backButton;
	private ExpandableListView listView;
	private ShoppingCartAdapter adapter;
	/**
	 * Items grouped by supplier id. The adapter holds this same list object, so it is cleared and
	 * refilled in place, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ShoppingCartBig> cartGroups;
	private Button submitButton;
	private CheckBox selectAllCheckBox;
	private LinearLayout selectAllLayout;
	/**
	 * deleteResult is written by the delete worker thread and read in handleMessage case 1.
	 * selectedIds lists the selected item ids, each followed by '|', e.g. "12|15|".
	 */
	private String deleteResult, selectedIds = "";
	private TextView totalView;
	private ProgressDialog progressDialog;
	/**
	 * Bound to this activity's handleMessage and created on the main thread, so worker threads use
	 * it to bring results back to the UI thread.
	 */
	private Handler handler = new Handler(this);
	private String userId;
	/**
	 * Raw cart reply written by the worker in loadCart and read in handleMessage case 0; when it
	 * is null the cart stays empty.
	 */
	private SoapObject cartData;
	/**
	 * Price times count summed over the selected items and rounded to two decimals in updateTotal;
	 * it is passed on to the order screen.
	 */
	private double total = 0.00;
	/**
	 * refreshPending makes the next cart load recompute the total. propagateUnselect is false only
	 * for the one select-all uncheck that updateTotal triggers, so that uncheck leaves the item
	 * flags alone.
	 */
	private boolean refreshPending, propagateUnselect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		initView();
	}

	private void initView() {
		// The dialog goes up before loading starts and is dismissed by handleMessage or by the
		// offline branch of loadCart.
		showProgress();
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		deleteLayout = (LinearLayout) findViewById(R.id.topbar_functionRightDel_lay);
		deleteButton = (ImageView) findViewById(R.id.topbar_functionRightDel);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		totalView = (TextView) findViewById(R.id.total_t);
		cartGroups = new ArrayList<ShoppingCartBig>();
		submitButton = (Button) findViewById(R.id.shopping_cart_sure);
		selectAllCheckBox = (CheckBox) findViewById(R.id.shopping_cart_selectAll);
		selectAllLayout = (LinearLayout) findViewById(R.id.shopping_cart_selectAllLay);
		listView = (ExpandableListView) findViewById(R.id.shopping_cart_list);
		adapter = new ShoppingCartAdapter(this, cartGroups);
		listView.setAdapter(adapter);
		adapter.setSelectListener(this);
		backLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		String title = this.getIntent().getStringExtra("title");
		titleView.setText(title);
		listView.setOnItemClickListener(this);
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectAllCheckBox.setOnCheckedChangeListener(this);
		selectAllLayout.setOnClickListener(this);
		// The check box cannot be tapped directly; the user toggles it through selectAllLayout in
		// onClick.
		selectAllCheckBox.setEnabled(false);
		// A double prints without padding, so the starting 0.00 shows as 0.0.
		totalView.setText("总金额：¥" + total + "");
		userId = SessionPrefs.getId(this);
		loadCart();
	}

	/*
	 * 获取信息
	 */
	private void loadCart() {
		// The community id is read on the UI thread and captured for the worker thread.
		final String communityId = SessionPrefs
				.getChangedCommunityId(this);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					OrderApi orderApi = new OrderApi();
					// The network call runs off the main thread; its result reaches the UI thread
					// through the cartData field and message 0.
					cartData = orderApi.findShoppingCart(userId, communityId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用",
					Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	private void showProgress() {
		// Only one dialog is kept: a call while one exists does nothing.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
					false);
		}
	}

	private void dismissProgress() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Reset to null so the next showProgress creates a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_cart_selectAllLay:
			// Changing the check box fires onCheckedChanged, which selects or clears every item.
			if (selectAllCheckBox.isChecked()) {
				selectAllCheckBox.setChecked(false);
			} else {
				selectAllCheckBox.setChecked(true);
			}
			break;
		case R.id.shopping_cart_sure:
			// Copies of the groups that hold only the selected items.
			ArrayList<ShoppingCartBig> orderList = getSelectedGroups();
			if (orderList.size() == 0) {
				Toast.makeText(this, "请选择商品", Toast.LENGTH_LONG).show();
			} else {
				//确认订单前检查是否有减价商品
				boolean flag = containsChangedItems(orderList);
				// If any selected item is marked as changed, a message is shown and the order
				// screen is not opened.
				if(flag){
					ToastUtils.postShort(getResources().getString(R.string.shangpin_car_abated));
				}else{
					Intent intent = new Intent(Shopping_cart.this,
							SubmitOder.class);
					intent.putExtra("orderList", orderList);
					intent.putExtra("total", total);
					// onActivityResult reloads the cart when this screen returns result code 404.
					startActivityForResult(intent, 404);
				}
			}
			break;
		case R.id.topbar_functionRightDel_lay:
		case R.id.topbar_functionRightDel:
			// The confirmation dialog opens only if at least one item is selected.
			if (getSelectedGroups().size() != 0) {
				showDeleteDialog();
			} else {
				Toast.makeText(this, "请选择商品", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 包含降价商品
	private boolean containsChangedItems(ArrayList<ShoppingCartBig> orderList) {
		 // Scans every item of every group; any item whose change value is "1" makes the result
		 // true, and an empty list gives false.
		 boolean flag = false;
		for(int i=0;i<orderList.size();i++){
			ShoppingCartBig bigBean = orderList.get(i);
			for(int j=0;j<bigBean.getSmallListData().size();j++){
				if(bigBean.getSmallListData().get(j).getChange().equals("1")){
					flag = true;
				}else{
					continue;
				}
			}
		}
		return flag;
	}

	private ArrayList<ShoppingCartBig> getSelectedGroups() {
		ArrayList<ShoppingCartBig> orderList = new ArrayList<ShoppingCartBig>();
		for (int i = 0; i < cartGroups.size(); i++) {
			// Each new group carries the supplier id, the name and only the selected items, so the
			// cart's own groups are left unchanged. For example, a group of 3 items with 1
			// selected yields a group of 1, and groups with nothing selected are left out.
			ShoppingCartBig orderBig = new ShoppingCartBig();
			ArrayList<ShoppingCartSmall> orderSmall = new ArrayList<ShoppingCartSmall>();
			boolean flag = false;
			ShoppingCartBig big = cartGroups.get(i);
			ArrayList<ShoppingCartSmall> data = big.getSmallListData();
			for (int j = 0; j < data.size(); j++) {
				if (data.get(j).isSelect()) {
					flag = true;
					orderSmall.add(data.get(j));
				}
			}
			if (flag) {
				orderBig.setGys_id(big.getGys_id());
				orderBig.setName(big.getName());
				orderBig.setSmallListData(orderSmall);
				orderList.add(orderBig);
			}
		}
		return orderList;
	}

	/*
	 * 删除商品
	 */
	private void showDeleteDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(getResources().getString(R.string.shi_fou_yi_chu));
		// The positive button carries the cancel label and only closes the dialog; the neutral
		// button carries the ok label and performs the removal.
		builder.setPositiveButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						// The id string is rebuilt on every confirm: with items 7 and 9 selected
						// it becomes "7|9|".
						selectedIds = "";
						for (int i = 0; i < cartGroups.size(); i++) {
							ShoppingCartBig big = cartGroups.get(i);
							ArrayList<ShoppingCartSmall> smallData = big
									.getSmallListData();
							for (int j = 0; j < smallData.size(); j++) {
								if (smallData.get(j).isSelect()) {
									selectedIds += smallData.get(j).getId()
											+ "|";
								}
							}
						}
						if (AppUtils.isNetworkAvailable()) {
							new Thread(new Runnable() {
								public void run() {
									CommodityApi commodityApi = new CommodityApi();
									// handleMessage case 1 treats a reply of "1" as success.
									deleteResult = commodityApi
											.deleteMyCommodity(selectedIds);
									handler.sendEmptyMessage(1);
								}
							}).start();
						} else {
							Toast.makeText(getApplicationContext(), "当前网络不可用",
									Toast.LENGTH_SHORT).show();
							dismissProgress();
						}
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread. Case 0 rebuilds the cart from cartData; case 1 applies the
		// result of a delete.
		MiscApi miscApi = new MiscApi();
		switch (msg.what) {
		case 0:
			// Emptied first so that a reload replaces the old items instead of adding to them.
			cartGroups.clear();
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			if (cartData != null) {
				for (int i = 0; i < cartData.getPropertyCount(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					SoapObject temp = (SoapObject) cartData.getProperty(i);
					map.put("id", temp.getProperty("id").toString());
					// The display name is shortened by miscApi.abbreviate with a limit of 14.
					map.put("tm", miscApi.abbreviate(temp.getProperty("tm").toString(),
							14));
					map.put("select", "-1");
					map.put("sp_id", temp.getProperty("sp_id").toString());
					map.put("gys_id", temp.getProperty("gys_id").toString());
					map.put("photo", temp.getProperty("photo").toString());
					// The price is reformatted with two decimals and US symbols, so the separator
					// is a dot; "3.5" becomes "3.50". A price that is not a number throws
					// NumberFormatException.
					DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					map.put("price", df.format((Double.parseDouble(temp.getProperty(
							"price").toString()))));
					map.put("count", temp.getProperty("count").toString());
					map.put("gysname", temp.getProperty("gysname").toString());
					map.put("change", temp.getProperty("change").toString());
					data.add(map);
				}
			}
			bindCartData(data);
			adapter.notifyDataSetChanged();
			// Every group is expanded after the adapter is notified, so all items are visible.
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
			// Set only by onActivityResult. The reloaded items start unselected, so the total and
			// the select-all box are reset.
			if (refreshPending) {
				refreshPending = false;
				updateTotal();
			}
			dismissProgress();
			break;
		case 1:
			// Selected items are removed locally only after the server reports success.
			if (deleteResult.equals("1")) {
				for (int i = 0; i < cartGroups.size(); i++) {
					ArrayList<ShoppingCartSmall> cartItemSmallData = cartGroups
							.get(i).getSmallListData();
					for (int j = 0; j < cartItemSmallData.size(); j++) {
						if (cartItemSmallData.get(j).isSelect()) {
							// Stepping j back re-checks the element that moved into the freed
							// slot. Removing index 1 from [a,b,c] moves c to index 1, which is
							// checked next.
							cartItemSmallData.remove(j);
							j--;
						}
					}
				}
				for (int i = 0; i < cartGroups.size(); i++) {
					if (cartGroups.get(i).getSmallListData().size() == 0) {
						// Groups left empty are dropped, with the same index step-back.
						cartGroups.remove(i);
						i--;
					}
				}
				updateTotal();
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "商品移除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "移除失败", Toast.LENGTH_SHORT).show();
			}
			dismissProgress();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; for a plain Handler
		// that does nothing.
		return false;
	}

	/**
	 * Puts each map into the group with the same supplier id, or starts a new group named from
	 * gysname. Groups keep the order in which suppliers first appear: ids A, B, A give A with 2
	 * items and then B with 1.
	 */
	private void bindCartData(List<Map<String, String>> data) {
		for (int i = 0; i < data.size(); i++) {
			Map<String, String> map = data.get(i);
			String gysId = map.get("gys_id");
			boolean flag = true;
			for (int j = 0; j < cartGroups.size(); j++) {
				// A group is created only when no group matched, so supplier ids stay unique
				// across groups and at most one match adds the item.
				if (gysId.equals(cartGroups.get(j).getGys_id())) {
					cartGroups.get(j).getSmallListData()
							.add(buildCartItem(map));
					flag = false;
				}
			}
			if (flag) {
				ShoppingCartBig big = new ShoppingCartBig();
				big.setGys_id(gysId);
				big.setName(map.get("gysname"));
				ArrayList<ShoppingCartSmall> smallList = new ArrayList<ShoppingCartSmall>();
				smallList.add(buildCartItem(map));
				big.setSmallListData(smallList);
				cartGroups.add(big);
			}
		}
	}

	/**
	 * Copies the map into a new item that starts unselected, so every load clears the selection.
	 */
	private ShoppingCartSmall buildCartItem(Map<String, String> map) {
		ShoppingCartSmall small = new ShoppingCartSmall();
		small.setId(map.get("id"));
		small.setTm(map.get("tm"));
		small.setSp_id(map.get("sp_id"));
		small.setGys_di(map.get("gys_id"));
		small.setPhoto(map.get("photo"));
		small.setPrice(map.get("price"));
		small.setCount(map.get("count"));
		small.setGysname(map.get("gysname"));
		small.setChange(map.get("change"));
		small.setSelect(false);
		return small;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 通知从item中商品被选择或反选
	@Override
	public void onSelectionChanged(ArrayList<ShoppingCartBig> data) {
		// Called by the adapter; the total is recomputed from cartGroups, which the adapter
		// shares.
		updateTotal();
	}

	/**
	 * 计算总价
	 */
	private void updateTotal() {
		// Example: items at 2.50 x 2 and 1.00 x 3, both selected, give 8.0.
		total = 0.00d;
		int selectedCount = 0;
		for (int i = 0; i < cartGroups.size(); i++) {
			ArrayList<ShoppingCartSmall> data = cartGroups.get(i)
					.getSmallListData();
			for (int j = 0; j < data.size(); j++) {
				if (data.get(j).isSelect()) {
					selectedCount++;
					total += (Double.parseDouble(data.get(j).getPrice()))
							* (Integer.parseInt(data.get(j).getCount()));
				}
			}
		}
		int itemsCount = 0;
		for (int i = 0; i < cartGroups.size(); i++) {
			ArrayList<ShoppingCartSmall> smallListData = cartGroups.get(i)
					.getSmallListData();
			itemsCount += smallListData.size();
		}

		// Ticking the box here re-enters onCheckedChanged and updateTotal; the second pass finds
		// the box already checked, so the recursion ends. An empty cart (0 of 0) does not count as
		// all selected.
		if (selectedCount != 0 && selectedCount == itemsCount) {
			selectAllCheckBox.setChecked(true);
		} else {
			if (selectAllCheckBox.isChecked()) {
				// The flag is cleared first so that onCheckedChanged does not clear every item
				// when one deselection unticks the box.
				propagateUnselect = false;
				selectAllCheckBox.setChecked(false);
			}
		}
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// Rounds to two decimals by formatting and parsing back, e.g. 0.30000000000000004 becomes
		// 0.3.
		total = Double.parseDouble(df.format(total));

		totalView.setText("总金额：¥" + total + "");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box selects every item, and unchecking clears them unless updateTotal
		// caused the uncheck.
		if (isChecked) {
			for (int i = 0; i < cartGroups.size(); i++) {
				ArrayList<ShoppingCartSmall> data = cartGroups.get(i)
						.getSmallListData();
				for (int j = 0; j < data.size(); j++) {
					data.get(j).setSelect(true);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			if (propagateUnselect) {
				for (int i = 0; i < cartGroups.size(); i++) {
					ArrayList<ShoppingCartSmall> data = cartGroups.get(i)
							.getSmallListData();
					for (int j = 0; j < data.size(); j++) {
						data.get(j).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// Restored so that later unticks by the user clear all items again.
			propagateUnselect = true;
		}
		updateTotal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: a 404 result sets refreshPending and
		// reloads the cart.
		switch (resultCode) {
		case 404:
			showProgress();
			refreshPending = true;
			loadCart();
			break;
		default:
			break;
		}
	}

}
