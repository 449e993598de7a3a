package com.main.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.adapter.FunctionAdapter;
import com.main.assistant.app.AppConfig;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.data.model.B_Community;
import com.main.assistant.data.model.B_main_self_function_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.BusinessConfigPrefs;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.PushPrefs;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.LocationService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.LocationHelper;
import com.main.assistant.ui.feng.layout.MyMissionsActivity;
import com.main.assistant.util.NetUtil;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能界面
 * 
 */
public class B_main extends BaseActivity implements Handler.Callback,
		OnClickListener,OnItemClickListener,LocationHelper.LocationCallback {

	private String TAG = "B_main";
	private ImageView rightPlusImage;
	private LinearLayout rightPlusLayout;
	private Handler handler = new Handler(this);
	
	private String[] functionCodes;
	private String[] functionNames;
	
	private GridView functionGridView;
	private FunctionAdapter functionAdapter;
	private List<B_main_self_function_bean> functionBeans;
	private String communityId;
	private SoapObject locationResult;
	private LocationHelper locationTool;
	public static final int REFRESH_MESSAGE =2;
	private TextView titleView;
	private String serviceUrl = "http://www.webservice-host.example/webservice/" + UrlTools.FileName.EntranceManage + ".asmx/"
			+ UrlTools.InterfaceEntranceManage.find_bybid;
	private boolean initialized = false;
	private Gson gson = new Gson();

	/**
	 * Runs on the main thread. Every case returns false, so the message is also treated as not
	 * consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Posted by fetchEntrances after locationResult is set on the worker thread. Each entry's
		// shop fields are saved, and then the community info is loaded again.
		case 0:
			if (locationResult != null) {
				/* 遍历出所有所有门禁 */
				if (locationResult != null) {
					// Every field read here goes through toString(), so each entry must carry all
					// nine keys.
					for (int i = 0; i < locationResult.getPropertyCount(); i++) {
						SoapObject xm = (SoapObject) locationResult.getProperty(i);
						BusinessConfigPrefs.saveShopInfo(this, 
								xm.getProperty("shopname").toString(),
								xm.getProperty("name1").toString(), 
								xm.getProperty("name2").toString(), 
								xm.getProperty("name3").toString(), 
								xm.getProperty("name4").toString(),
								xm.getProperty("name5").toString(), 
								xm.getProperty("name6").toString(), 
								xm.getProperty("name7").toString(),
								xm.getProperty("img").toString());
					}
				}
				loadCommunityInfo();
			}
			break;
		// Posted by uploadLocation with the server status string. "0" means failure, "1" success
		// and "2" no permission; any other value, including null, shows nothing.
		case 1:
			String succ = (String) msg.obj;
			if (succ != null) {
				if (succ.equals("0")) {
					Toast.makeText(B_main.this, "提交失败", Toast.LENGTH_LONG)
							.show();
				} else if (succ.equals("1")) {
					Toast.makeText(B_main.this, "提交成功", Toast.LENGTH_LONG)
							.show();
				}else if(succ.equals("2")){
					Toast.makeText(B_main.this, "您没有提交店铺坐标的权限，请联系店主。", Toast.LENGTH_LONG)
					.show();
				}
			}
			break;
		// Other components can post REFRESH_MESSAGE through the handler registered with
		// MyApplication in onCreate, which refreshes the badges.
		case REFRESH_MESSAGE:
				updateRedDots();
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Needs functionCodes, functionBeans and the AppConfig range from initFunctions. It also runs
	 * from onResume, which always comes after onCreate.
	 */
	private void updateRedDots() {
		DBManager dbManager=DBManager.getManager(B_main.this);
		dbManager.initDB(B_main.this);
		// There is one connector between each pair of adjacent conditions, so three connectors
		// join four conditions: type 8 or 9 or 10, and owner equal to the session id.
		String builderOr[] = new String[]{"or","or","and"};
		List<Object> list = dbManager.findBy(new DataBaseCharacter(), 
				new String[]{"type","type","type","owner"}, 
				new String[]{"8","9","10",SessionPrefs.getId(B_main.this)}, builderOr);
		if (null!=list&&0!=list.size()) {
			for (int i = 0; i < list.size(); i++) {
				PushPrefs.addUnreadItem(this, (DataBaseCharacter)list.get(i));
				String code = list.size()!=0?"missions":"";
				// Both loops scan the same index range that initFunctions used to build the grid.
				for (int j  =AppConfig.versionCode;j<=AppConfig.pageSize;j++) {
					if(code.equals(functionCodes[j])){
						// The bean at pageSize - versionCode is the entry built from
						// functionCodes[pageSize]. For example, with the admin range 4..9 this is
						// list position 5, which holds code index 9.
						functionBeans.get(AppConfig.pageSize - AppConfig.versionCode).setIsRed(1);
						functionAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// Badges are cleared only when the stored unread list exists and is empty.
		if(null!=PushPrefs.getUnreadList(this)&&0==PushPrefs.getUnreadList(this).size()){
			for (int n  =AppConfig.versionCode;n<=AppConfig.pageSize;n++) {
				if("missions".equals(functionCodes[n])){
					functionBeans.get(AppConfig.pageSize - AppConfig.versionCode).setIsRed(0);
					functionAdapter.notifyDataSetChanged();
					PushPrefs.clearUnreadList(this);
				}
			}
		}	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before loadCommunityInfo, which writes titleView, and before
		// initFunctions, which fills the adapter created there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_main);
		// Registering the handler lets code outside this activity post REFRESH_MESSAGE.
		MyApplication.getInstance().setListHandler(handler);
		locationTool = new LocationHelper(this, null);
		locationTool.initClient(0, 1000, true);
		locationTool.setCallback(this);
		communityId = SessionPrefs.getMarchantsUserBId(B_main.this);
		initViews();
		loadCommunityInfo();
		initFunctions();
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateRedDots();
	}
	/**
	 * 获取门禁
	 */
	private void fetchEntrances() {
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommunityService cs = new CommunityService();
					locationResult = cs.findCustom(communityId);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.topbar_title);
		rightPlusLayout = (LinearLayout) findViewById(R.id.topbar_functionRightPlus_lay);
		rightPlusImage = (ImageView) findViewById(R.id.topbar_functionRightPlus);
		
		functionGridView = (GridView) findViewById(R.id.bMain_functionGv);
		functionBeans = new ArrayList<B_main_self_function_bean>();
		functionAdapter = new FunctionAdapter(this, functionBeans);
		functionGridView.setAdapter(functionAdapter);
		titleView.setVisibility(View.VISIBLE);
		rightPlusLayout.setVisibility(View.VISIBLE);
		
		functionGridView.setOnItemClickListener(this);
		rightPlusLayout.setOnClickListener(this);
		rightPlusImage.setOnClickListener(this);
	}
	
	/**
	 * Picks the slice [versionCode, pageSize] of the function arrays from the admin flag and the
	 * state. Admins get 4..9, which is six items. Non-admins with state "1" get only item 9. Other
	 * non-admins get only item 0.
	 */
	private void initFunctions(){
		functionNames = getResources().getStringArray(R.array.b_main_function_name);
		functionCodes = getResources().getStringArray(R.array.b_main_function);
		// The indices line up with functionNames and functionCodes, so every index in the chosen
		// range must exist in all three arrays.
		int pics[] = new int[]{
				R.drawable.b_shuma,//号码查询
				R.drawable.b_location,//位置定位
				R.drawable.b_repair,//我要报修
				R.drawable.b_compaint,//意见反馈（投诉）
				R.drawable.b_share,//分享(生活分享）
				R.drawable.b_noice,//公告
				R.drawable.b_handlemessage,//事件处理
				R.drawable.ic_managedoor,//管理门禁
				R.drawable.askkey,//请求钥匙
				R.drawable.b_mission,//业主任务
				R.drawable.patrol,//积分查询（巡更）
				R.drawable.patrol//积分查询（巡更）
		};
		// Both capitalisations are accepted. If the flag is neither value, the AppConfig range is
		// left as it was, and the -1 check below then decides whether anything is built.
		if (SessionPrefs.getMarchantsUserIsAdmin(this).equals("True")||SessionPrefs.getMarchantsUserIsAdmin(this).equals("true")) {
			if (SessionPrefs.getMarchantsUserState(this).equals("1")) {
				AppConfig.versionCode = 4;
				AppConfig.pageSize = 9;
			}else{
				AppConfig.versionCode = 4;
				AppConfig.pageSize = 9;
			}
		}else if(SessionPrefs.getMarchantsUserIsAdmin(this).equals("False")||SessionPrefs.getMarchantsUserIsAdmin(this).equals("false")){
			if (SessionPrefs.getMarchantsUserState(this).equals("1")) {
				AppConfig.versionCode = 9;
				AppConfig.pageSize = 9;
			}else{
				AppConfig.versionCode = 0;
				AppConfig.pageSize = 0;
			}
		}
		if (AppConfig.versionCode!=-1&&AppConfig.pageSize!=-1) {
			// The bounds are inclusive. With 4..9 this adds 6 beans, and with 9..9 or 0..0 it adds
			// 1.
			for (int i = AppConfig.versionCode; i <= AppConfig.pageSize; i++) {
				B_main_self_function_bean functionBean = new B_main_self_function_bean();
				functionBean.setPic(pics[i]);
				functionBean.setName(functionNames[i]);
				functionBean.setCode(functionCodes[i]);
				functionBeans.add(functionBean);
			}
			functionAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows the stored title right away and then requests community info for communityId. Only the
	 * first table row is stored as the community id and name.
	 */
	private void loadCommunityInfo(){
		
		titleView.setText(BusinessConfigPrefs.getTitle(this));
		
        if(AppUtils.isNetworkAvailable()){
        	// The wait dialog is dismissed in onFinish, which covers both the success path and the
        	// error path.
        	showWaitDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put("b_id", communityId);
            NetUtil.post(serviceUrl, params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String data) {
                	B_Community community = gson.fromJson(data, B_Community.class);
                	SessionPrefs.setMarchantsSqId(B_main.this, community.getTable().get(0).getSq_id());
                	SessionPrefs.setMarchantsSqName(B_main.this, community.getTable().get(0).getVname());
        			
                }
                @Override
                public void onError2(int err, Exception e) {
                	showToastMsgShortSafe("网络异常，获取社区信息失败");
                }
                @Override
    			public void onFinish() {
    				dissWaitDialog();
    			}
            });  
        }else{
        	showToastMsgShortSafe("当前无网络连接，无法获取社区信息");
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_functionRightPlus_lay:
		case R.id.topbar_functionRightPlus:
			showPopupMenu(rightPlusLayout);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens a dropdown under the plus button with two actions: switching to C_main, which finishes
	 * this activity, and opening the personal centre.
	 */
	private void showPopupMenu(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.b_main_function_popup, null);

		TextView exchangeText = (TextView)contentView.findViewById(R.id.bMainFunctionP_exchange);
		TextView selfCenterText = (TextView)contentView.findViewById(R.id.bMainFunctionP_selfCenter);
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		exchangeText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(B_main.this, C_main.class);
				startActivity(intent);
				finish();
				popupWindow.dismiss();
			}
		});
		selfCenterText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(B_main.this, B_my.class);
				// Request code 988 pairs with the result code checked in onActivityResult.
				startActivityForResult(intent, 988);
				popupWindow.dismiss();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable lets the outside-touchable and focusable settings dismiss
		// the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.showAsDropDown(rightPlusLayout,-10, 0);
		
	}
	
	private void showLocationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(B_main.this);
		builder.setMessage("您要定位店铺吗");
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result arrives in onLocation.
						locationTool.start();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}
	/**
	 * A latitude of 0 is taken as no usable fix. In that case location stays running and the next
	 * callback is awaited.
	 */
	@Override
	public void onLocation(BDLocation location) {
		if (location != null&&location.getLatitude()!=0) {
			// Stopping before the upload means one confirmed dialog leads to one upload.
			locationTool.stop();// 关闭定位
			double latitude = location.getLatitude();// 纬度
			double longitude = location.getLongitude();// 经度
			uploadLocation(latitude + "", "" + longitude);
		}
	}
	
	/**
	 * The status from the worker thread reaches handleMessage as what = 1. Without a network
	 * nothing is sent and nothing is shown.
	 */
	private void uploadLocation(final String latitude, final String longitude) {
		final String company = SessionPrefs.getMarchantsUserCompany(B_main.this);
		final String username = SessionPrefs.getMarchantsUsername(B_main.this);

		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LocationService cs = new LocationService();
					String status = cs.updateLocation(company, username,
							latitude, longitude);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = status;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks the result code, not the request code. A result of 988 from the started
		// screen logs the merchant out and returns to login.
		if (988==resultCode) {
			SessionPrefs.clearMarchantsUser(B_main.this);
			Intent intent = new Intent(B_main.this,
					B_login.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Dispatches on the bean code. Codes with no matching branch, such as "patrol", do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		String code = functionBeans.get(position).getCode();
		if (code.equals("smsb")) {
			Intent intent = new Intent(this, B_main_number_identfy.class);
			intent.putExtra("title", "货物查询");
			startActivity(intent);
		} else if (code.equals("loction")) {
			showLocationDialog();
		} else if (code.equals("repair")) {
			Intent intent = new Intent(this, B_Repair.class);
			intent.putExtra("title", "报修");
			startActivity(intent);
		} else if (code.equals("complaint")) {
			Intent intent = new Intent(this, B_Complaint.class);
			intent.putExtra("title", "意见反馈");
			startActivity(intent);
		} else if (code.equals("share")) {
			Intent intent = new Intent(this, B_Share_Submit.class);
			intent.putExtra("title", "分享");
			startActivity(intent);
		} else if (code.equals("notice")) {
			Intent intent = new Intent(this, B_notice_Submit.class);
			intent.putExtra("title", "公告");
			startActivity(intent);
		} else if(code.equals("patrol")){
			// 巡更：无操作
		}else if (code.equals("signIn")) {
			if (hasSignInPermission()) {
				Intent intent = new Intent(this, B_sign_in.class);
				intent.putExtra("title", "签到");
				startActivity(intent);
			} else {
				Toast.makeText(
						B_main.this,
						"您暂无此权限，请联系管理人员", Toast.LENGTH_LONG)
						.show();
			}
		}else if (code.equals("missions")) {
			startActivity(new Intent(this, MyMissionsActivity.class));
		}else if (code.equals("managedoor")) {
			startActivity(new Intent(this, ManageDoorMainActivity.class));
		}else if (code.equals("handlemessage")) {
			startActivity(new Intent(this, B_handlemessage.class));
		}else if (code.equals("askkey")) {
			Intent intent = new Intent();
			intent.setClass(this, B_AskKey.class);
			startActivity(intent);
		}
	}

	/**
	 * Sign-in is allowed only when the stored login info has a mac value longer than five
	 * characters.
	 */
	private boolean hasSignInPermission() {
		String mac = EntranceGuardTools.getBLoginInfo(this).getMac();
		return null != mac && mac.length() > 5;

	}
}
