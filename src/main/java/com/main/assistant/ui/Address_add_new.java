/*
 * Lets the user add a delivery address by picking a building, then a unit, then a room from lists
 * the server returns, and then submitting name, phone and the three picked ids. Each load runs a
 * CommunityService call on a new thread and posts the reply to the handler as what 0, 1, 2 or 3.
 * The handler runs on the main thread, fills the matching lists and opens the next choice dialog,
 * so picking a building loads units and picking a unit loads rooms. A positive submit reply
 * returns Address_list.REQUEST_CODE_ADD as the result code and closes the screen.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.util.ValidateUtils;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加新的收货地址：依次选择楼号、单元号、门牌号
 */
public class Address_add_new extends BaseActivity implements View.OnClickListener
{

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;

	private TextView noDataView;

	private EditText nameEdit;
	private EditText phoneEdit;

	private LinearLayout contentLayout;

	private RelativeLayout firstLevelLayout;
	private RelativeLayout secondLevelLayout;
	private RelativeLayout thirdLevelLayout;

	private TextView firstLevelText;
	private TextView secondLevelText;
	private TextView thirdLevelText;

	private Button saveButton;

	private String userId;
	private String communityId;
	private String communityStatus;
	private String merchantNo;

	private String reserved = "0";

	/**
	 * Ids of the chosen building, unit and room. Null means nothing is chosen yet. "0" means the
	 * server returned no list for that level; submit rejects "0" only for the building, because it
	 * checks the unit and room ids for null alone.
	 */
	private String firstLevelId;
	private String firstLevelName;
	private String secondLevelId;
	private String secondLevelName;
	private String thirdLevelId;
	private String thirdLevelName;

	private String placeholderId;

	/**
	 * Each level keeps two lists filled in the same loop: one map per server entry (id, text and
	 * parent ids), and a list of the same texts in the same order. The index a dialog reports
	 * therefore picks the matching map.
	 */
	private List<Map<String, String>> firstLevelMaps = new ArrayList<Map<String, String>>();
	private List<String> firstLevelNames = new ArrayList<String>();

	private List<Map<String, String>> secondLevelMaps = new ArrayList<Map<String, String>>();
	private List<String> secondLevelNames = new ArrayList<String>();

	private List<Map<String, String>> thirdLevelMaps = new ArrayList<Map<String, String>>();
	private List<String> thirdLevelNames = new ArrayList<String>();

	private Dialog firstLevelDialog;
	private Dialog secondLevelDialog;
	private Dialog thirdLevelDialog;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_address_add_new);

		initViews();

		userId = SessionPrefs.getId(this);
		merchantNo = SessionPrefs.getMarchantsId(this);
		communityId = SessionPrefs.getChangedCommunityId(this);
		communityStatus = SessionPrefs.getChangedCommunityOpen(this);

		// Buildings load only for a chosen community whose open flag is "1" and whose merchant
		// number is neither empty nor "0". If a check fails, only a toast appears and the lists
		// stay empty, so the building dialog opens with no items.
		if (communityId == null || communityId.equals("")) {
			ToastUtils.postShort("请先选择社区");
		} else {

			if (!communityStatus.equals("1")) {
				ToastUtils.postShort("当前社区状态异常");
			} else {

				if (merchantNo == null || merchantNo.equals("") || merchantNo.equals("0")) {
					ToastUtils.postShort("当前社区未绑定商户号");
				} else {

					loadBuildings(merchantNo);
				}
			}
		}
	}

	/**
	 * Binds the layout views, sets the title bar, and routes the back bar, the three level rows
	 * and the save button to onClick.
	 */
	private void initViews() 
	{
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);

		noDataView = (TextView) findViewById(R.id.tv_nodata_myadd);
		nameEdit = (EditText) findViewById(R.id.et_name_myadd);
		phoneEdit = (EditText) findViewById(R.id.et_phone_myadd);
		contentLayout = (LinearLayout) findViewById(R.id.ll_myadd);

		firstLevelLayout = (RelativeLayout) findViewById(R.id.rl_f_myadd);
		secondLevelLayout = (RelativeLayout) findViewById(R.id.rl_s_myadd);
		thirdLevelLayout = (RelativeLayout) findViewById(R.id.rl_t_myadd);
		firstLevelText = (TextView) findViewById(R.id.tv_fname_myadd);
		secondLevelText = (TextView) findViewById(R.id.tv_sname_myadd);
		thirdLevelText = (TextView) findViewById(R.id.tv_tname_myadd);

		saveButton = (Button) findViewById(R.id.btn_save_myadd);

		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backButton.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		titleView.setText("添加地址");

		backLayout.setOnClickListener(this);
		firstLevelLayout.setOnClickListener(this);
		secondLevelLayout.setOnClickListener(this);
		thirdLevelLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.rl_f_myadd: // 第一级 楼号
			showBuildingDialog();
			break;
		// Tapping the unit row reloads the units for the current building, which reopens the unit
		// dialog when the reply is non-null. While no building is chosen, firstLevelId is null and
		// is passed on as it is.
		case R.id.rl_s_myadd: // 第二级 单元号
			loadUnits(firstLevelId);
			break;
		// loadRooms shows only a toast while no unit is chosen, so this tap starts no request
		// until a unit is picked.
		case R.id.rl_t_myadd: // 第三级 门号
			loadRooms(firstLevelId, secondLevelId);
			break;
		case R.id.btn_save_myadd: // 提交
			// Checks run in order: name, phone present, phone format, building, unit, room. The
			// first failure shows a toast and leaves the switch without sending anything.
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			if (name == null || name.equals("")) {
				ToastUtils.postShort("请输入姓名");
				break;
			}
			if (phone == null || phone.equals("")) {
				ToastUtils.postShort("请输入联系电话");
				break;
			} else if (!ValidateUtils.isPhoneNumber(phone)) {
				ToastUtils.postShort("请输入正确的联系电话");
				break;
			}
			if (firstLevelId == null || firstLevelId.equals("") || firstLevelId.equals("0")
					|| firstLevelText.getText().equals("")) {
				ToastUtils.postShort("请选择楼号");
				break;
			}
			if (secondLevelId == null) {
				ToastUtils.postShort("请选择单元号");
				break;
			}
			if (thirdLevelId == null) {
				ToastUtils.postShort("请选择门牌号");
				break;
			}

			// Fields go in a fixed order separated by pipes: user, merchant, name, phone,
			// building, unit, room, then two fixed "0" fields. For example, user 12, merchant 7,
			// building 3, unit 5 and room 9 give "12|7|name|phone|3|5|9|0|0".
			final String request = new StringBuffer().append(userId).append("|").append(merchantNo).append("|").append(name)
					.append("|").append(phone).append("|").append(firstLevelId).append("|").append(secondLevelId).append("|")
					.append(thirdLevelId).append("|").append("0").append("|").append("0").toString();

			if (AppUtils.isNetworkAvailable()) {

				showLoading();
				new Thread(new Runnable() {
					@Override
					public void run() {

						// Runs the network call off the main thread and hands the string reply to
						// the handler as what 3, where the loading dialog is dismissed.
						CommunityService service = new CommunityService();
						String result = service.getAddressYz(request);

						Message message = new Message();
						message.what = 3;
						message.obj = result;
						handler.sendMessage(message);
					}
				}).start();

			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.topbar_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载楼号
	 */
	private void loadBuildings(final String merchant) 
	{
		// The loading dialog is shown before the thread starts, and the handler's case 0 hides it.
		// With no network only a toast appears and no message is sent.
		if (AppUtils.isNetworkAvailable()) {
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService service = new CommunityService();
					SoapObject jsonArray = service.findAddressF(merchant);

					Message message = new Message();
					message.what = 0;
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			ToastUtils.postShort(this.getResources().getString(R.string.net_nonet));
		}
	}

	/**
	 * 加载单元号
	 */
	private void loadUnits(final String firstId) 
	{
		// Fetches the units of the given building for the session merchant and posts them as what
		// 1; the handler then opens the unit dialog.
		if (AppUtils.isNetworkAvailable()) {
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService service = new CommunityService();
					SoapObject jsonArray = service.findAddressS(merchantNo, firstId);

					Message message = new Message();
					message.what = 1;
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			ToastUtils.postShort(this.getResources().getString(R.string.net_nonet));
		}
	}

	/**
	 * 加载门牌号
	 */
	private void loadRooms(final String firstId, final String secondId) 
	{
		// Without a unit id, only a toast appears and no request starts. Otherwise the rooms for
		// that building and unit are posted as what 2.
		if (secondId == null)
			ToastUtils.postShort("请选择门号");
		else {

			if (AppUtils.isNetworkAvailable()) {
				showLoading();
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommunityService service = new CommunityService();
						SoapObject jsonArray = service.findAddressT(merchantNo, firstId, secondId);

						Message message = new Message();
						message.what = 2;
						message.obj = jsonArray;
						handler.sendMessage(message);
					}
				}).start();
			} else {
				ToastUtils.postShort(this.getResources().getString(R.string.net_nonet));
			}
		}

	}

	private void showBuildingDialog() 
	{

		// setItems needs an array. Because firstLevelNames and firstLevelMaps were filled in the
		// same loop, the index of the tapped item is also the index of its map.
		String[] tempArray = new String[firstLevelNames.size()];
		for (int i = 0; i < firstLevelNames.size(); i++) {
			tempArray[i] = firstLevelNames.get(i);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(tempArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The choice is stored and units load at once, so the unit dialog opens by itself
				// after a building is picked.
				firstLevelId = firstLevelMaps.get(which).get("id");
				firstLevelText.setText(firstLevelMaps.get(which).get("text"));
				firstLevelName = firstLevelMaps.get(which).get("text");

				loadUnits(firstLevelId);
			}
		});
		firstLevelDialog = builder.create();
		firstLevelDialog.show();
	}

	private void showUnitDialog() 
	{

		String[] tempArray = new String[secondLevelNames.size()];
		for (int i = 0; i < secondLevelNames.size(); i++) {
			tempArray[i] = secondLevelNames.get(i);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(tempArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a unit loads the rooms at once, which opens the room dialog when the
				// reply is non-null.
				secondLevelId = secondLevelMaps.get(which).get("id");

				secondLevelText.setText(secondLevelMaps.get(which).get("text"));
				secondLevelName = secondLevelMaps.get(which).get("text");

				loadRooms(firstLevelId, secondLevelId);
			}
		});
		secondLevelDialog = builder.create();
		secondLevelDialog.show();
	}

	private void showRoomDialog() 
	{
		String[] tempArray = new String[thirdLevelNames.size()];
		for (int i = 0; i < thirdLevelNames.size(); i++) {
			tempArray[i] = thirdLevelNames.get(i);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(tempArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A room choice ends the chain; it only stores the id and text and starts no
				// further load.
				thirdLevelId = thirdLevelMaps.get(which).get("id");

				thirdLevelText.setText(thirdLevelMaps.get(which).get("text"));
				thirdLevelName = thirdLevelMaps.get(which).get("text");
			}
		});
		thirdLevelDialog = builder.create();
		thirdLevelDialog.show();
	}

	/**
	 * The progress dialog is created on first use and reused afterwards; it is shown again only if
	 * hidden, so overlapping loads share one dialog.
	 */
	private void showLoading() 
	{
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog has been created yet or it is already hidden.
	 */
	private void hideLoading() 
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread and may
	 * touch views. msg.what picks the step: 0 buildings, 1 units, 2 rooms, 3 submit reply.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0: // 楼号

			{
				hideLoading();
				SoapObject jsonArray = (SoapObject) msg.obj;

				// A null building list means there are no addresses for this merchant. The form is
				// hidden behind the no-data view and all three ids become "0".
				if (jsonArray == null) {
					ToastUtils.postShort("当前物业未导入地址信息");

					contentLayout.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);

					firstLevelId = "0";
					firstLevelName = "";
					secondLevelId = "0";
					secondLevelName = "";
					thirdLevelId = "0";
					thirdLevelName = "";
				} else {
					// A new building list clears every choice and the unit and room texts, so no
					// choice from an earlier list remains.
					firstLevelId = null;
					firstLevelName = null;
					secondLevelId = null;
					secondLevelName = null;
					secondLevelText.setText("");
					thirdLevelId = null;
					thirdLevelName = null;
					thirdLevelText.setText("");

					contentLayout.setVisibility(View.VISIBLE);
					firstLevelLayout.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);

					firstLevelId = null;
					firstLevelText.setText("");
					// Unlike the unit and room cases, no dialog opens here; the building list
					// waits until the building row is tapped.
					for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
						Map<String, String> level = new HashMap<String, String>();

						SoapObject jObj = (SoapObject) jsonArray.getProperty(i);
						level.put("id", jObj.getProperty("id").toString());
						level.put("b_id", jObj.getProperty("b_id").toString());
						level.put("text", jObj.getProperty("text").toString());
						firstLevelNames.add(jObj.getProperty("text").toString());

						firstLevelMaps.add(level);
					}
				}

			}
				break;

			case 1: // 单元号
			{

				hideLoading();
				SoapObject jsonArray = (SoapObject) msg.obj;

				// A null unit list hides the unit and room rows and sets both ids to "0", which
				// lets submit pass those two checks with only a building chosen.
				if (jsonArray == null) {

					if (secondLevelLayout.getVisibility() == View.VISIBLE)
						secondLevelLayout.setVisibility(View.GONE);

					if (thirdLevelLayout.getVisibility() == View.VISIBLE)
						thirdLevelLayout.setVisibility(View.GONE);

					secondLevelId = "0";
					secondLevelName = "";
					thirdLevelId = "0";
					thirdLevelName = "";
				} else {
					secondLevelLayout.setVisibility(View.VISIBLE);

					// Resets the unit and room choices and empties the old unit lists before
					// refilling them, so dialog indexes match the new entries.
					secondLevelId = null;
					secondLevelName = null;
					secondLevelText.setText("");
					thirdLevelId = null;
					thirdLevelName = null;
					thirdLevelText.setText("");

					secondLevelMaps.clear();
					secondLevelNames.clear();

					for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
						Map<String, String> level = new HashMap<String, String>();

						SoapObject jObj = (SoapObject) jsonArray.getProperty(i);
						level.put("id", jObj.getProperty("id").toString());
						level.put("address_f", jObj.getProperty("address_f").toString());
						String unitText = AppUtils.textOrDefault(jObj.getProperty("text"), "");
						level.put("text", unitText);
						secondLevelNames.add(unitText);

						secondLevelMaps.add(level);
					}
					// Opens the unit dialog as soon as the list is built.
					showUnitDialog();
				}

			}
				break;

			case 2: // 门牌号
			{
				hideLoading();
				SoapObject jsonArray = (SoapObject) msg.obj;

				// A null room list hides the room row and sets the room id to "0", which submit
				// then accepts.
				if (jsonArray == null) {
					if (thirdLevelLayout.getVisibility() == View.VISIBLE)
						thirdLevelLayout.setVisibility(View.GONE);

					thirdLevelId = "0";
					thirdLevelName = "";
				} else {
					thirdLevelLayout.setVisibility(View.VISIBLE);

					// Clears the old room choice and lists before refilling them, keeping names
					// and maps index-aligned for the dialog.
					thirdLevelId = null;
					thirdLevelName = null;
					thirdLevelText.setText("");

					thirdLevelMaps.clear();
					thirdLevelNames.clear();

					for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
						Map<String, String> level = new HashMap<String, String>();

						SoapObject jObj = (SoapObject) jsonArray.getProperty(i);
						level.put("id", jObj.getProperty("id").toString());
						level.put("address_f", jObj.getProperty("address_f").toString());
						level.put("address_s", jObj.getProperty("address_s").toString());
						level.put("text", AppUtils.valueOrDefault(jObj.getProperty("text").toString(), ""));
						thirdLevelNames.add(AppUtils.valueOrDefault(jObj.getProperty("text").toString(), ""));

						thirdLevelMaps.add(level);
					}
					showRoomDialog();
				}

			}
				break;

			case 3: // 提交
				hideLoading();

				String string = (String) msg.obj;

				// The server is expected to return a number, where a positive value means the
				// address was added. A null or non-numeric reply is treated as a failure.
				int code = AppUtils.intOrDefault(string, 0);
				// On success, the result code REQUEST_CODE_ADD makes Address_list reload its rows.
				// On failure the screen stays open with its inputs kept.
				if (code > 0) {

					Toast.makeText(Address_add_new.this, "验证成功", Toast.LENGTH_LONG).show();
					setResult(Address_list.REQUEST_CODE_ADD);
					finish();

				} else {

					Toast.makeText(Address_add_new.this, "验证失败", Toast.LENGTH_LONG).show();

				}

				break;

			default:
				break;
			}
		}
	};

}
