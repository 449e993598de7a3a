/*
 * Collects a building, unit and door choice, an identity type and up to three optional photos, and
 * returns them as a VerifyAddress in the result intent. onCreate reads the community id and name
 * from the intent and fetches buildings only when the session community status is "1" and the id
 * is not "0". Choosing a building fetches units and choosing a unit fetches doors; each fetch runs
 * a SOAP call on a worker thread and posts the reply to dataHandler with what 0, 1 or 2, which
 * fills that level's lists, resets the levels below it and opens the next picker. Photos come from
 * the camera or the gallery through onActivityResult and go into the slot named by picIndex. Save
 * checks the selections, encodes any photo paths and finishes with result code 1.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.VerifyAddress;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged both dispatch
 * on the view id.
 */
public class Verify_Address_Add_new extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private LinearLayout topbarBackLayout;
	private ImageView topbarBackImage;
	private TextView topbarTitle;
	
	private CheckBox yezhuCheckBox;
	private CheckBox guyuanCheckBox;
	private CheckBox zukeCheckBox;
	private CheckBox fangkeCheckBox;
	private CheckBox tongzhurenCheckBox;
	
	private TextView noDataText;
	private LinearLayout spinnersLayout;
	private RelativeLayout buildingLayout;
	private RelativeLayout unitLayout;
	private RelativeLayout doorLayout;
	private TextView buildingNameText;
	private TextView unitNameText;
	private TextView doorNameText;
	
	private LinearLayout photoLayout;
	private YImageView fPicView;
	private YImageView sPicView;
	private YImageView tPicView;
	
	private Button saveButton;
	
	private ProgressDialog loadingDialog;
	private ProgressDialog savingDialog;
	
	/**
	 * Each picker dialog is built fresh every time its list is shown, and the field keeps only the
	 * latest one.
	 */
	private Dialog buildingDialog,unitDialog,doorDialog;
	
	private String communityId;
	
	/**
	 * null means the level has not been chosen yet; "0" with an empty name is set when the service
	 * returns nothing for that level. Save rejects a null or "0" building id but checks the unit
	 * and door ids only for null.
	 */
	private String buildingId;
	private String unitId;
	private String doorId;
	
	private String buildingName;
	private String unitName;
	private String doorName;
	
	private String ownerName;
	/**
	 * Starts at "1", the value the yezhu box sets; unchecking a box sets "0", which save rejects.
	 */
	private String identityType = "1";
	
	/**
	 * Slots 0, 1 and 2 map to the f, s and t fields; delete sets a slot's path to "", and save
	 * treats a null or blank path as no photo.
	 */
	private String fPicPath,sPicPath,tPicPath;
	private String fPicName,sPicName,tPicName;
	
	/**
	 * These three values go into the saved instance state so a camera result can still find its
	 * file and slot if the activity is recreated.
	 */
	private Uri photoUri;
	private String photoFileName;
	private int picIndex;
	
	private String communityStatus;
	
	
	
	private String mode = "add";
	
	/**
	 * Each level keeps two parallel lists: the names feed the picker, and the map at the same
	 * index holds that row's id and text. Pickers index the maps by dialog position, so both lists
	 * must be filled in the same order.
	 */
	private List<Map<String, String>> buildingMaps = new ArrayList<Map<String, String>>();
	private List<String> buildingNames = new ArrayList<String>();
	
	private List<Map<String, String>> unitMaps = new ArrayList<Map<String, String>>();
	private List<String> unitNames = new ArrayList<String>();
	
	private List<Map<String, String>> doorMaps = new ArrayList<Map<String, String>>();
	private List<String> doorNames = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_verify_address_add_new);
		
		// Restored before anything else so a pending camera result matches the file and slot
		// chosen before recreation.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
			photoFileName = savedInstanceState.getString("photoFileName");
			picIndex = savedInstanceState.getInt("picIndex");
		}
		
		communityId = getIntent().getStringExtra("b_id");
		ownerName = getIntent().getStringExtra("name");
		// Compared with equals below, so a non-null value is assumed.
		communityStatus = SessionPrefs.getChangedCommunityOpen(Verify_Address_Add_new.this);
		
		initViews();
		
		//检查社区状态
		if(!communityStatus.equals("1")){
			ToastUtils.postShort("当前社区状态异常");
		}else if(communityId.equals("0")){
			ToastUtils.postShort("当前社区未开通,无法完善信息");
		}else{
			//查询楼号
			loadBuildings(communityId);
		}
	}
	
	/**
	 * getResources().getDrawable(int) is deprecated on newer platform levels, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		topbarBackImage = (ImageView) findViewById(R.id.topbar_back);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		
		yezhuCheckBox = (CheckBox) findViewById(R.id.rb_type_yezhu);
		guyuanCheckBox = (CheckBox) findViewById(R.id.rb_type_guyuan);
		zukeCheckBox = (CheckBox) findViewById(R.id.rb_type_zuke);
		fangkeCheckBox = (CheckBox) findViewById(R.id.rb_type_fangke);
		tongzhurenCheckBox = (CheckBox) findViewById(R.id.rb_type_tongzhuren);
		
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		spinnersLayout = (LinearLayout) findViewById(R.id.ll_spinners);
		buildingLayout = (RelativeLayout) findViewById(R.id.rl_f_vadd);
		unitLayout = (RelativeLayout) findViewById(R.id.rl_s_vadd);
		doorLayout = (RelativeLayout) findViewById(R.id.rl_t_vadd);
		
		buildingNameText = (TextView) findViewById(R.id.tv_fname_vadd);
		unitNameText = (TextView) findViewById(R.id.tv_sname_vadd);
		doorNameText = (TextView) findViewById(R.id.tv_tname_vadd);
		
		photoLayout = (LinearLayout) findViewById(R.id.CVerifyAddress_photo);
		fPicView = (YImageView) findViewById(R.id.verifyAddress_submit_pic0);
		sPicView = (YImageView) findViewById(R.id.verifyAddress_submit_pic1);
		tPicView = (YImageView) findViewById(R.id.verifyAddress_submit_pic2);
		
		saveButton = (Button) findViewById(R.id.btn_save_vadd);
		
		topbarBackLayout.setVisibility(View.VISIBLE);
		topbarTitle.setVisibility(View.VISIBLE);
		topbarBackImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		topbarTitle.setText("添加信息");
		
		topbarBackLayout.setOnClickListener(this);
		
		buildingLayout.setOnClickListener(this);
		unitLayout.setOnClickListener(this);
		doorLayout.setOnClickListener(this);
		
		fPicView.setOnClickListener(this);
		sPicView.setOnClickListener(this);
		tPicView.setOnClickListener(this);
		
		saveButton.setOnClickListener(this);
		
		yezhuCheckBox.setOnCheckedChangeListener(this);
		guyuanCheckBox.setOnCheckedChangeListener(this);
		zukeCheckBox.setOnCheckedChangeListener(this);
		fangkeCheckBox.setOnCheckedChangeListener(this);
		tongzhurenCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v){
		Intent mIntent = null;
		switch (v.getId()){
		case R.id.topbar_back_lay:
			finish();
			break;
		case R.id.rl_f_vadd:
			showBuildingPicker();
			break;
		case R.id.rl_s_vadd:
			// Tapping the unit row fetches units again for the current building, and the handler
			// then opens the unit picker; the door row does the same through loadDoors.
			loadUnits(buildingId);
			break;
		case R.id.rl_t_vadd:
			loadDoors(buildingId, unitId);
			break;
		case R.id.verifyAddress_submit_pic0:
			// picIndex is set before the popup opens because delete and setPicture read it later
			// to choose the slot.
			picIndex = 0;;
			showPhotoPopup(fPicView);
			break;
		case R.id.verifyAddress_submit_pic1:
			picIndex = 1;
			showPhotoPopup(fPicView);
			break;
		case R.id.verifyAddress_submit_pic2:
			picIndex = 2;
			showPhotoPopup(fPicView);
			break;
		case R.id.btn_save_vadd:
			// Checks run in order identity, building, unit, door, and the first failure shows a
			// toast and returns without saving.
			if(identityType.equals("0")){
				ToastUtils.postShort("请选择身份");
				return;
			}
			if(buildingId == null || buildingId.equals("") || buildingId.equals("0") || buildingNameText.getText().equals("")){
				ToastUtils.postShort("请选择楼号");
				return;
			}
			if(unitId == null){
				ToastUtils.postShort("请选择单元号");
				return;
			}
			if(doorId == null){
				ToastUtils.postShort("请选择门牌号");
				return;
			}
			// The encoding runs on the main thread between showing and dismissing the saving
			// dialog.
			showSaving();
			// ownerName comes from the intent's "name" extra.
			VerifyAddress verifyAddress = new VerifyAddress(ownerName,identityType,buildingId,buildingName,unitId,unitName,doorId,doorName);
			// Photos are optional: each non-blank path is encoded with LoadingDialog.encodePicture
			// and stored together with the path.
			if(fPicPath != null && !fPicPath.trim().isEmpty()){//根据路径获取图片字符串
				verifyAddress.setFpicStr(LoadingDialog.encodePicture(fPicPath));
				verifyAddress.setFpicPath(fPicPath);
			}
			if(sPicPath != null && !sPicPath.trim().isEmpty()){//根据路径获取图片字符串
				verifyAddress.setSpicStr(LoadingDialog.encodePicture(sPicPath));
				verifyAddress.setSpicPath(sPicPath);
			}
			if(tPicPath != null && !tPicPath.trim().isEmpty()){//根据路径获取图片字符串
				verifyAddress.setTpicStr(LoadingDialog.encodePicture(tPicPath));
				verifyAddress.setTpicPath(tPicPath);
			}
			dismissSaving();
			mIntent = new Intent();
			mIntent.putExtra("address", verifyAddress);
			// The caller receives result code 1 with the VerifyAddress under the "address" extra.
			setResult(1,mIntent);
			finish();
			break;
		default:
			break;
		}
	}
	//展示楼号选择框
	private void showBuildingPicker() {
		// The names are copied into an array for setItems; the tapped position `which` then
		// indexes buildingMaps.
		String[] buildingList = new String[buildingNames.size()];
		for (int i = 0; i < buildingNames.size(); i++) {
			buildingList[i] = buildingNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(buildingList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a building stores its id and text, then fetches its units, so the unit
				// picker opens once the handler gets the reply.
				buildingId = buildingMaps.get(which).get("id");
				buildingNameText.setText(buildingMaps.get(which).get("text"));
				buildingName = buildingMaps.get(which).get("text");
				//加载对应楼号下的所有单元号
				loadUnits(buildingId);
			}
		});
		buildingDialog = builder.create();
		buildingDialog.show();
	}
	//展示单元选择框
	private void showUnitPicker() {
		String[] unitList = new String[unitNames.size()];
		for (int i = 0; i < unitNames.size(); i++) {
			unitList[i] = unitNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(unitList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a unit chains to the door fetch in the same way.
				unitId = unitMaps.get(which).get("id");
				unitNameText.setText(unitMaps.get(which).get("text"));
				unitName = unitMaps.get(which).get("text");
				//加载对应楼号和单元号下的所有门牌号
				loadDoors(buildingId,unitId);
			}
		});
		unitDialog = builder.create();
		unitDialog.show();
	}
	//展示门牌选择框
	private void showDoorPicker() {
		String[] doorList = new String[doorNames.size()];
		for (int i = 0; i < doorNames.size(); i++) {
			doorList[i] = doorNames.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(doorList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Doors are the last level, so picking one only stores its id and text.
				doorId = doorMaps.get(which).get("id");
				doorNameText.setText(doorMaps.get(which).get("text"));
				doorName = doorMaps.get(which).get("text");
			}
		});
		doorDialog = builder.create();
		doorDialog.show();
	}
	//获取楼号列表
	private void loadBuildings(final String communityId){
		// Without a network only a toast is shown, and no loading dialog appears.
		if(AppUtils.isNetworkAvailable()){
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The SOAP call blocks, so it runs off the main thread; the reply, which may
					// be null, goes back through dataHandler so all view changes happen on the
					// main thread.
					CommunityService cs = new CommunityService();
					org.ksoap2.serialization.SoapObject res = cs.findAddressF(communityId);
					Message msg = new Message();
					// what 0 marks buildings, 1 units and 2 doors in dataHandler.
					msg.what = 0;
					msg.obj = res;
					dataHandler.sendMessage(msg);
				}
			}).start();
		}else{
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}
	//获取单元号列表
	private void loadUnits(final String buildingId){
		if(AppUtils.isNetworkAvailable()){
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService cs = new CommunityService();
					// Uses the communityId field together with the building id passed in.
					org.ksoap2.serialization.SoapObject res = cs.findAddressS(communityId, buildingId);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = res;
					dataHandler.sendMessage(msg);
				}
			}).start();
		}else{
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}
	//获取门牌列表
	private void loadDoors(final String buildingId,final String unitId){
		// A door lookup needs a unit, so a null unit id stops here with a toast.
		if(unitId == null){
			ToastUtils.postShort("请选择门号");
			return;
		}
		if(AppUtils.isNetworkAvailable()){
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService cs = new CommunityService();
					org.ksoap2.serialization.SoapObject res = cs.findAddressT(communityId, buildingId, unitId);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = res;
					dataHandler.sendMessage(msg);
				}
			}).start();
		}else{
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * looper.
	 */
	private Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissLoading();
				org.ksoap2.serialization.SoapObject res = (org.ksoap2.serialization.SoapObject) msg.obj;
				// A non-null reply clears every chosen id and name below the community, shows the
				// picker rows and hides the no-data text.
				if(res != null){//获取楼号成功
					buildingId = null;
					buildingName = null;
					unitId = null;
					unitName = null;
					unitNameText.setText("");
					doorId = null;
					doorName = null;
					doorNameText.setText("");
					spinnersLayout.setVisibility(View.VISIBLE);
					buildingLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
					buildingId = null;
					buildingNameText.setText("");
					// Each property of the reply is a child SoapObject read for id, b_id and text;
					// for example, three children add names and maps at positions 0, 1 and 2.
					for (int i = 0; i < res.getPropertyCount(); i++) {
						Map<String, String> buildingMap = new HashMap<String, String>();
						org.ksoap2.serialization.SoapObject item = (org.ksoap2.serialization.SoapObject) res.getProperty(i);
						buildingMap.put("id", item.getProperty("id").toString());
						buildingMap.put("b_id", item.getProperty("b_id").toString());
						buildingMap.put("text", item.getProperty("text").toString());
						buildingNames.add(item.getProperty("text").toString());
						buildingMaps.add(buildingMap);
					}
				}else{//获取楼号失败
					// A null reply hides the pickers, shows the no-data text and marks every level
					// "0" with an empty name.
					ToastUtils.postShort("当前物业未导入地址信息");
					spinnersLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
					buildingId = "0";
					buildingName = "";
					unitId = "0";
					unitName = "";
					doorId = "0";
					doorName = "";
				}
				break;
			case 1:
				dismissLoading();
				org.ksoap2.serialization.SoapObject res1 = (org.ksoap2.serialization.SoapObject) msg.obj;
				if(res1 != null){//查询单元号成功
					unitLayout.setVisibility(View.VISIBLE);
					unitId = null;
					unitName = null;
					unitNameText.setText("");
					doorId = null;
					doorName = null;
					doorNameText.setText("");
					// Both unit lists are cleared before refilling so dialog positions match the
					// map indexes.
					unitMaps.clear();
					unitNames.clear();
					for (int i = 0; i < res1.getPropertyCount(); i++) {
						Map<String, String> unitMap = new HashMap<String, String>();
						org.ksoap2.serialization.SoapObject item = (org.ksoap2.serialization.SoapObject) res1.getProperty(i);
						unitMap.put("id", item.getProperty("id").toString());
						unitMap.put("address_f", item.getProperty("address_f").toString());
						// The text goes through AppUtils.textOrDefault with "" as the default,
						// while id and address_f use toString directly.
						String unitText = AppUtils.textOrDefault(item.getProperty("text"), "");
						unitMap.put("text", unitText);
						unitNames.add(unitText);
						unitMaps.add(unitMap);
					}
					//展示单元号下拉列表
					showUnitPicker();
				}else{//查询单元号失败
					// A null unit reply hides the unit and door rows and marks both levels "0"
					// with empty names.
					if(unitLayout.getVisibility() == View.VISIBLE){
						unitLayout.setVisibility(View.GONE);
					}
					if(doorLayout.getVisibility() == View.VISIBLE){
						doorLayout.setVisibility(View.GONE);
					}
					unitId = "0";
					unitName = "";
					doorId = "0";
					doorName = "";
				}
				break;
			case 2:
				dismissLoading();
				org.ksoap2.serialization.SoapObject res2 = (org.ksoap2.serialization.SoapObject) msg.obj;
				if(res2 != null){
					doorLayout.setVisibility(View.VISIBLE);
					doorId = null;
					doorName = null;
					doorNameText.setText("");
					doorMaps.clear();
					doorNames.clear();
					for (int i = 0; i < res2.getPropertyCount(); i++) {
						Map<String, String> doorMap = new HashMap<String, String>();
						org.ksoap2.serialization.SoapObject item = (org.ksoap2.serialization.SoapObject) res2.getProperty(i);
						doorMap.put("id", item.getProperty("id").toString());
						doorMap.put("address_f", item.getProperty("address_f").toString());
						doorMap.put("address_s", item.getProperty("address_s").toString());
						// The door text is passed through AppUtils.valueOrDefault with "" as the
						// default.
						doorMap.put("text", AppUtils.valueOrDefault(item.getProperty("text").toString(), ""));
						doorNames.add(AppUtils.valueOrDefault(item.getProperty("text").toString(), ""));
						doorMaps.add(doorMap);
					}
					//展示门号下拉列表
					showDoorPicker();
				}else{//查询门号失败
					if(doorLayout.getVisibility() == View.VISIBLE){
						doorLayout.setVisibility(View.GONE);
					}
					// A null door reply hides the door row and marks only the door level as "0".
					doorId = "0";
					doorName = "";
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A check clears every box and sets identityType from the clicked box's id, "1" through
		// "5"; only the yezhu box shows the photo layout, which is hidden first for every other
		// choice.
		if(isChecked){
			if(photoLayout.getVisibility() == View.VISIBLE){
				photoLayout.setVisibility(View.GONE);
			}
			yezhuCheckBox.setChecked(false);
			guyuanCheckBox.setChecked(false);
			zukeCheckBox.setChecked(false);
			fangkeCheckBox.setChecked(false);
			tongzhurenCheckBox.setChecked(false);
			switch (buttonView.getId()) {
			case R.id.rb_type_yezhu:
				identityType = "1";
				photoLayout.setVisibility(View.VISIBLE);
				yezhuCheckBox.setChecked(true);
				break;
			case R.id.rb_type_guyuan:
				identityType = "2";
				guyuanCheckBox.setChecked(true);
				break;
			case R.id.rb_type_zuke:
				identityType = "3";
				zukeCheckBox.setChecked(true);
				break;
			case R.id.rb_type_fangke:
				identityType = "4";
				fangkeCheckBox.setChecked(true);
				break;
			case R.id.rb_type_tongzhuren:
				identityType = "5";
				tongzhurenCheckBox.setChecked(true);
				break;
			}
		}else{
			// Unchecking a box sets identityType to "0".
			identityType = "0";
		}
	}
	/**
	 * The dialog is created once and then reused; show is skipped while it is already showing, so
	 * overlapping fetches do not stack dialogs.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(Verify_Address_Add_new.this, null, getResources().getString(R.string.data_wait_load));
		} else if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	/**
	 * Safe to call when the dialog was never created or is already hidden.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	private void showSaving() {
		if (savingDialog == null) {
			savingDialog = ProgressDialog.show(Verify_Address_Add_new.this, null, "正在保存...");
		} else if (!savingDialog.isShowing()) {
			savingDialog.show();
		}
	}
	private void dismissSaving() {
		if (savingDialog != null && savingDialog.isShowing()) {
			savingDialog.dismiss();
		}
	}
	
	
	//上传图片
	private void showPhotoPopup(View parent) {
		// The popup offers album, camera, delete and cancel, and every button dismisses it after
		// its action.
		View convertView = LayoutInflater.from(Verify_Address_Add_new.this).inflate(R.layout.go_to_market_evaluation_popup, null);
		Button photoAlbum = (Button) convertView.findViewById(R.id.go_to_market_popup_album);
		Button photoCapture= (Button) convertView.findViewById(R.id.go_to_market_popup_photo);
		Button photodele= (Button) convertView.findViewById(R.id.go_to_market_popup_dele);
		Button photoCancel = (Button) convertView.findViewById(R.id.go_to_market_popup_cancle);
		final PopupWindow popupWindow = new PopupWindow(convertView,
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		photoCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera needs mounted external storage; the output file's URI goes in
				// EXTRA_OUTPUT, so the image is written there and onActivityResult reads
				// photoUri's path rather than the returned intent.
				if(Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
					photoUri = createPhotoUri();
					if (photoUri != null) {
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(getImageByCamera, 4011);
					} else {
						Toast.makeText(Verify_Address_Add_new.this, "图片获取失败", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(Verify_Address_Add_new.this,"未检测到内存卡，相机调用失败！",Toast.LENGTH_LONG).show();
				}
				popupWindow.dismiss();
			}
		});
		photoAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery result is a content URI, which onActivityResult turns into a file
				// path.
				Intent getImageByalbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImageByalbum, 4012);
				popupWindow.dismiss();
			}
		});
		photodele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete resets only the slot in picIndex to an empty path and name plus the
				// placeholder image, so save skips it.
				if (picIndex == 0) {
					fPicPath = "";
					fPicName = "";
					fPicView.setImageDrawable(getResources().getDrawable(
							R.drawable.roominfo_add_btn_normal));
				} else if (picIndex == 1) {
					sPicPath = "";
					sPicName = "";
					sPicView.setImageDrawable(getResources().getDrawable(
							R.drawable.roominfo_add_btn_normal));
				} else if (picIndex == 2) {
					tPicPath = "";
					tPicName = "";
					tPicView.setImageDrawable(getResources().getDrawable(
							R.drawable.roominfo_add_btn_normal));
				}
				popupWindow.dismiss();
			}
		});
		photoCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// A focusable popup with a non-null background and outside touch enabled is dismissed by
		// touches outside it and by the back key.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	private Uri createPhotoUri(){
		File file = createPhotoFile();
		if (file == null) {
			return null;
		}
		Uri uri = Uri.fromFile(file);
		return uri;
	}
	private File createPhotoFile(){
		File pictureFile = null;
		File pictureDir;
		try{
			// The folder is "MyCameraApp" under the public Pictures directory; an exception while
			// resolving it leaves the folder null.
			pictureDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "MyCameraApp");
		}catch(Exception e){
			e.printStackTrace();
			pictureDir = null;
		}
		// The folder is created if missing; if it neither exists nor can be made, no file is
		// returned.
		if(pictureDir != null && (pictureDir.exists() || pictureDir.mkdirs())){
			// The stamp is eight date digits, an underscore and six time digits; the file is
			// "IMG_" plus stamp plus ".jpg", while photoFileName keeps only stamp plus ".jpg". Two
			// shots in the same second get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			pictureFile = new File(pictureDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			photoFileName = new String(timeStamp + ".jpg");
		}
		return pictureFile;
	}
	/**
	 * Picks the slot from picIndex, ignoring values outside 0 to 2, and takes photoFileName as it
	 * stands at call time, so callers set that name first.
	 */
	private void setPicture(String picPath) {
		if (picIndex == 0) {
			fPicPath = picPath;
			fPicName = photoFileName;
			fPicView.setImageBitmap((BitmapUtils.loadBitmapForView(picPath, fPicView)));
		} else if (picIndex == 1) {
			sPicPath = picPath;
			sPicName = photoFileName;
			sPicView.setImageBitmap((BitmapUtils.loadBitmapForView(picPath, sPicView)));
		} else if (picIndex == 2) {
			tPicPath = picPath;
			tPicName = photoFileName;
			tPicView.setImageBitmap((BitmapUtils.loadBitmapForView(picPath, tPicView)));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
		outState.putString("photoFileName", photoFileName);
		outState.putInt("picIndex", picIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the camera the image location is the photoUri given in EXTRA_OUTPUT.
		if (4011 == requestCode && Activity.RESULT_OK == resultCode) {
			setPicture(photoUri.getPath());
		}
		if (4012 == requestCode && Activity.RESULT_OK == resultCode) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Queries the picked content URI for its DATA column to get a file path; a null or
			// empty cursor shows a failure toast.
			Cursor cursor = getContentResolver().query(uri, proj, null, null,null);
			if(cursor != null){
				if(!cursor.moveToFirst()){
					cursor.close();
					Toast.makeText(Verify_Address_Add_new.this, "图片获取失败", Toast.LENGTH_LONG).show();
					return;
				}
				int columnIndex = cursor.getColumnIndex(proj[0]);
				String path = cursor.getString(columnIndex);
				cursor.close();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		        Date date = new Date(System.currentTimeMillis());
		        // A gallery pick gets a name from the current time in the same format, without the
		        // "IMG_" prefix.
		        photoFileName = simpleDateFormat.format(date) + ".jpg";
				setPicture(path);
			}else{
				Toast.makeText(Verify_Address_Add_new.this, "图片获取失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
