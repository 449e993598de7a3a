/*
 * Shows the cart groups passed in the launching intent and lets the user pick a delivery address.
 * For one group at a time, it fetches the enabled payment channels, asks the server to create an
 * order, then hands the returned token to the WeChat or UnionPay SDK. The address thread and the
 * order requests post their results to the shared handler. Its handleMessage fills the address
 * list, opens the payment chooser, or on what 1 removes the ordered group and launches payment.
 * State passes through fields in a fixed order: onSubmit sets gysIndex and price before
 * submitOrder, a chooser button sets payType before the order request, and showSelectedAddress
 * sets addressId and addressDesc, which every order sends.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.ShoppingCartAdapter2;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.ShoppingCartBig;
import com.main.assistant.data.model.ShoppingCartSmall;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 *
 */
public class SubmitOder extends BaseActivity implements Handler.Callback, View.OnClickListener, ShoppingCartAdapter2.OnSubmitListener {

	/**
	 * Cart groups read from the "orderList" intent extra. Group indexes from the adapter point
	 * into this list, and removeOrderItem shrinks it after each order, so an index is valid only
	 * until the next removal.
	 */
	private ArrayList<ShoppingCartBig> orderList;
	private ShoppingCartAdapter2 goodsAdapter;
	
	/**没有地址*/
	public static final int FROM_NONE = -1;
	
	private TextView titleText;
	private LinearLayout backLayout;
	private ImageView backImage;
	
	private ExpandableListView goodsList;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	/**
	 * One map per address, with string keys filled in handleMessage. The "select" key is "-1" for
	 * an unselected entry. onActivityResult replaces the whole list with the one returned by
	 * Address_list.
	 */
	private ArrayList<Map<String, String>> addressMaps = new ArrayList<Map<String,String>>();
	/**
	 * Written by the loadAddresses thread and read on the handler's thread after
	 * MSG_ADDRESS_LOADED. When it is null, that message changes nothing.
	 */
	private SoapObject addressArray;
	
	/**从组织获得地址信息*/
	public static final int MSG_ADDRESS_LOADED = 0;
	/**获取支付方式*/
	public static final int MSG_PAY_METHODS = 2;
	
	private String price;
	private Dialog payDialog;
	/**支付方式 wx：微信 yl：银联*/
	private String payType;
	private String TAG = "SubmitOrder";
	private ProgressDialog progressDialog;
	
	/**是否成功提交订单*/
	private boolean orderSubmitted;
	
	/**
	 * Index of the cart group whose submit was pressed. onSubmit stores it and MSG_PAY_METHODS
	 * passes it to the chooser.
	 */
	private int gysIndex;
	
	private WxPayReceiver wxPayReceiver;
	private IntentFilter intentFilter;
	
	/**获取订单地址*/
	private String orderUrl = "http://www.shop-service.example/webservice/" + UrlTools.FileName.WebChat_Pay + ".asmx/" + UrlTools.InterfaceWebChat_Pay.CartPay;

	/**云闪付支付通道列表*/
	private final String passListUrl = "http://www.shop-service.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.Pass_List;
	
	/**
	 * Passed unchanged as the last argument of UPPayAssistEx.startPayByJAR.
	 */
	private final String payCode = "00";
	
	/**
	 * Created during field initialisation and bound to the looper of the thread that builds the
	 * activity, which is where handleMessage runs.
	 */
	private Handler handler = new Handler(this);
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message 1 carries an order response from either requestWxOrder (the raw body) or
		// requestUnionPayOrder (the tn from PaymentTnClient). In both cases arg1 is the group
		// index.
		switch (msg.what) {
		case MSG_ADDRESS_LOADED:
			if (addressArray != null) {
				//加载地址数据
				addressMaps.clear();
				// Each property of the SOAP array must itself be a SoapObject for this cast to
				// work. Every field except "id" goes through valueOrDefault with "".
				for (int i = 0; i < addressArray.getPropertyCount(); i++) {
					SoapObject node = (SoapObject) addressArray.getProperty(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", node.getProperty("id").toString());
					map.put("vname", AppUtils.valueOrDefault(node.getProperty("vname").toString(), ""));
					map.put("b_id", AppUtils.valueOrDefault(node.getProperty("b_id").toString(), ""));
					map.put("name", AppUtils.valueOrDefault(node.getProperty("name").toString(), ""));
					map.put("phone", AppUtils.valueOrDefault(node.getProperty("phone").toString(),""));
					map.put("address_f", AppUtils.valueOrDefault(node.getProperty("address_f").toString(),""));
					map.put("address_s", AppUtils.valueOrDefault(node.getProperty("address_s").toString(),""));
					map.put("address_t", AppUtils.valueOrDefault(node.getProperty("address_t").toString(),""));
					map.put("text_f", AppUtils.valueOrDefault(node.getProperty("text_f").toString(),""));
					map.put("text_s", AppUtils.valueOrDefault(node.getProperty("text_s").toString(),""));
					map.put("text_t", AppUtils.valueOrDefault(node.getProperty("text_t").toString(),""));
					// Every freshly loaded address starts unselected, so showSelectedAddress falls
					// back to the first entry.
					map.put("select", "-1");
					addressMaps.add(map);
				}
				//显示地址
				showSelectedAddress();
			}
			break;
			
		case MSG_PAY_METHODS:
			PayMethod payMethod = (PayMethod)msg.obj;
			// Flags arrive as strings, and only "True" or "true" count as enabled. Any other
			// value, such as "TRUE", hides that button.
			boolean isUseWeChat = payMethod.getWeChat().equals("True") || payMethod.getWeChat().equals("true");
			boolean isUseYinLian = payMethod.getUnionPay().equals("True") || payMethod.getUnionPay().equals("true");
			boolean isUsePufa = payMethod.getPufa().equals("True") || payMethod.getPufa().equals("true");
			
			showPayChooser(gysIndex, price, isUseWeChat, isUseYinLian, isUsePufa);
			
			break;
		case 1:
			String tn = (String) msg.obj;
			orderSubmitted = true;
			// The group is removed even when no usable tn came back, because the server already
			// created the order. The group cannot be resubmitted, and orderSubmitted makes leaving
			// the screen return result 404.
			removeOrderItem(msg.arg1);
			if(tn == null || tn.equals("0"))
				Toast.makeText(getApplicationContext(), "订单生成成功，申请支付失败", Toast.LENGTH_LONG).show();
			else {				
				// payType is set by payByWeChat or payByUnionPay just before the request, so it
				// names the channel for this response.
				if (payType.equals("yl")) {
					//云闪付
					startUnionPay(this,tn,payCode);
				}
				else if(payType.equals("wx")){
					//微信
					startWxPay((String) msg.obj);
				}
			}
			// The progress dialog was opened by requestWxOrder or requestUnionPayOrder and is
			// closed here, after the SDK launch.
			dismissProgress();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 初始化微信支付通知接收器
	 */
	private void initWxPayReceiver(){
		// Each of the three actions maps to one toast in WxPayReceiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
		intentFilter.addAction("com.main.assistant.WXPAY_CANCLE");
		intentFilter.addAction("com.main.assistant.WXPAY_FAIL");

		wxPayReceiver = new WxPayReceiver();
		// Registered once in onCreate and unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(wxPayReceiver, intentFilter); //注册监听微信支付结果的BroadcastReceiver监听类
		}	
	
	/**
	 * 调用微信支付
	 * @param tn
	 */
	private void startWxPay(String tn){
		// The body is wrapped as {"data": body}, so a body that is a JSON array parses into
		// WX_pay_bean's data list.
		WX_pay_bean payBean = new Gson().fromJson("{\"data\":"+ tn + "}", WX_pay_bean.class);
		if (payBean != null) {
			List<WX_pay_bean.WX_pay_content> list = payBean.getData();
			if (list == null) {
				list = new ArrayList<WX_pay_bean.WX_pay_content>();
			}
			for (int i = 0; i < list.size(); i++) {
				WX_pay_bean.WX_pay_content pay_content = list.get(i);
				// Only entries whose state is "1" start a payment. Each such entry calls
				// unifiedAppPay, so several matching entries start several payments.
				if (pay_content != null && pay_content.getState().equals("1")) {
					RequestMsg msg = new RequestMsg();
					msg.setTokenId(pay_content.getToken_id());
					msg.setTradeType(MainApplication.WX_APP_TYPE);
				    msg.setAppId("YOUR_WECHAT_APP_ID");
					PayPlugin.unifiedAppPay(this, msg);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order);
		// initViews must run before loadAddresses because MSG_ADDRESS_LOADED writes into the text
		// views it looks up.
		initViews();
		
		initWxPayReceiver();
		//加载收货地址数据
		loadAddresses();
	}
	
	
	private void loadAddresses(){
		// Without a network only a toast appears. addressMaps then stays empty, and onSubmit
		// refuses to order.
		if (AppUtils.isNetworkAvailable()) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String uid = SessionPrefs.getId(SubmitOder.this);
					String bid = SessionPrefs.getMarchantsId(SubmitOder.this);
					CommunityService orderService = new CommunityService();
					addressArray = orderService.findSendAddress(uid, bid);
					handler.sendEmptyMessage(MSG_ADDRESS_LOADED);
				}
			}).start();
			
		}
		else {
			
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initViews(){
		// The launching activity must put an ArrayList of ShoppingCartBig under "orderList",
		// because the adapter and every order request index into it.
		orderList = (ArrayList<ShoppingCartBig>)getIntent().getSerializableExtra("orderList");
		goodsList = (ExpandableListView)findViewById(R.id.submitOrder_goodsList);
		nameText = (TextView)findViewById(R.id.submitOrder_name);
		phoneText = (TextView)findViewById(R.id.submitOrder_phone);
		addressText = (TextView)findViewById(R.id.submitOrder_address);

		backImage = (ImageView) findViewById(R.id.topbar_back);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(getResources().getString(R.string.ding_dan_xiang_qing));
		titleText.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		
		goodsAdapter = new ShoppingCartAdapter2(this, orderList);
		goodsList.setAdapter(goodsAdapter);
		int count = goodsAdapter.getGroupCount();
		// Expands every group so all items are visible without tapping.
		for (int i = 0; i < count; i++) {
			goodsList.expandGroup(i);
		}
		
		// The adapter calls onSubmit with a group index and its price when that group's submit is
		// pressed.
		goodsAdapter.setOnSubmitListener(this);
		
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		findViewById(R.id.submitOrder_lay0).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
		case R.id.topbar_back_lay:
			// Result 404 is set only after at least one order was created. Otherwise the
			// activity's default result is returned.
			if (orderSubmitted) {
				setResult(404);
			}
			finish();
			break;
		case R.id.submitOrder_lay0:
			Intent intent = new Intent(this, Address_list.class);
			intent.putExtra("from",FROM_NONE);
			// onActivityResult tells this reply apart by resultCode 5001, not by this request
			// code.
			startActivityForResult(intent, 5001);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// str receives the localized message for a payment result. Replies with resultCode 5001
		// are address picks and all other replies are treated as payment results.
		String str = "";
		
		// A reply without data is ignored, for example when the address list was closed without
		// choosing.
		if (data == null) {
			return;
		}
		//收货地址返回
		if(resultCode == 5001){
			
				// The returned list replaces the loaded one, and its "select" values decide which
				// address is shown.
				addressMaps = (ArrayList<Map<String, String>>) data.getExtras().getSerializable("listData");
				//显示地址
				showSelectedAddress();
		}
		else{
			//支付返回的结果
			String pay_result = data.getExtras().getString("pay_result");

			//银联支付回调
			if(pay_result.equalsIgnoreCase("success")){
				str = getResources().getString(R.string.zhi_fu_cheng_gong);
			}
			else if(pay_result.equalsIgnoreCase("fail")){
				str = getResources().getString(R.string.zhi_fu_shi_bai);
			}
			else if(pay_result.equalsIgnoreCase("cancel")){
				str = getResources().getString(R.string.nin_qu_xiao_le);
			}
			
			
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Both are set by showSelectedAddress and sent with every order, and both stay null until an
	 * address has been shown.
	 */
	private String addressId;
	private String addressDesc;
	/**
	 * Shows the first entry whose "select" is not "-1", or else the first entry. It also stores
	 * that entry's id and a description for the order requests.
	 */
	private void showSelectedAddress() {
		for (int i = 0; i < addressMaps.size(); i++) {
			Map<String, String> map = addressMaps.get(i);
			// Every map built in handleMessage sets "select", and the maps returned by
			// Address_list must also carry it.
			if (map.get("select").equals("-1")) {
				//未选择
			}
			else {
				//填充地址信息
				nameText.setText(map.get("name"));
				phoneText.setText(map.get("phone"));

				String vname = map.get("vname") != null?map.get("vname"):"";
				String textF = map.get("text_f") != null?map.get("text_f"):"";
				String textS = map.get("text_s") != null?map.get("text_s"):"";
				String textT = map.get("text_t") != null?map.get("text_t"):"";				
				// The address parts are joined directly, then name and phone are appended after
				// "|". For example, vname "A", text_f "B", empty text_s and text_t, name "N" and
				// phone "P" give "AB|N|P".
				addressDesc = vname + textF + textS + textT + "|" + map.get("name") + "|" + map.get("phone");
				

				addressText.setText(vname + textF + textS + textT);
				
				addressId = map.get("id");
				// Stops at the first selected entry, so any later selected entries are ignored.
				return;
			}
		}
		
		// An empty list leaves the views, addressId and addressDesc as they were.
		if (addressMaps.size() > 0) {
			//没有选中的地址时显示第一个
			Map<String, String> map = addressMaps.get(0);
			nameText.setText(map.get("name"));
			phoneText.setText(map.get("phone"));

			String vname = map.get("vname") != null?map.get("vname"):"";
			String textF = map.get("text_f") != null?map.get("text_f"):"";
			String textS = map.get("text_s") != null?map.get("text_s"):"";
			String textT = map.get("text_t") != null?map.get("text_t"):"";						
			addressDesc = vname + textF + textS + textT + "|" + map.get("name") + "|" + map.get("phone");
			
			addressText.setText(vname + textF + textS + textT);
			
			addressId = map.get("id");
		}
	}
	
	private void startUnionPay(Activity activity, String tn,String payCode){
		// The payment outcome comes back through onActivityResult with a "pay_result" extra.
		UPPayAssistEx.startPayByJAR(SubmitOder.this, PayActivity.class, null, null, tn, payCode);
	}

	@Override
	public void onSubmit(int gysIndex, String price) {
		
		// Only checks that some address was loaded, since showSelectedAddress always falls back to
		// the first one.
		if(addressMaps.size() > 0){
			//已配送地址
			this.gysIndex = gysIndex;
			this.price = price;
			//提交订单
			submitOrder();
		}
		else{
			Toast.makeText(this, "请设置配送地址", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 提交商家订单
	 */
	private void submitOrder() {

		// The progress dialog is closed in onAfter, which runs after both success and error, or
		// directly below when there is no network.
		showProgress();
		if (AppUtils.isNetworkAvailable()) {								
			//获取支付方式
			OkHttpUtils.post(passListUrl)
			.params("b_id", SessionPrefs.getMarchantsId(SubmitOder.this))
			.execute(new StringCallback() {												
				@Override
				public void onSuccess(String s, Call call, Response response) {

					// If ok is "True" or "true", the methods go to the handler. If it is "False"
					// or "false", a toast appears. Any other value does nothing further.
					PayMethod payMethod = EntranceGuardTools.gson.fromJson(s, PayMethod.class);
					if (payMethod.getOk().equals("True") || payMethod.getOk().equals("true")) {
						Message message = new Message();
						message.what = MSG_PAY_METHODS;
						message.obj = payMethod;
						handler.sendMessage(message);
					}
					else if(payMethod.getOk().equals("False") || payMethod.getOk().equals("false")){
						//没有支付方式可选
						ToastUtils.postShort("暂未开通支付服务");
					}
					
				}
				@Override
				public void onAfter(@Nullable String s, @Nullable Exception e) {
					super.onAfter(s, e);
					dismissProgress();
				}
				
				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					ToastUtils.postShort(getResources().getString(R.string.server_error));
				}
				
			});
		}
		else{
			dismissProgress();
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}
	
	/**
	 * 显示支付方式选择对话框
	 * @param gysIdx
	 * @param priceValue
	 * @param wxable
	 * @param unionPayAble
	 * @param pufaAble
	 */
	private void showPayChooser(final int gysIdx,final String priceValue,boolean wxable,boolean unionPayAble,boolean pufaAble){
		// Builds a bottom-style dialog with one button per channel. Each button passes the
		// captured group index and price.
		View contentView = LayoutInflater.from(SubmitOder.this).inflate(R.layout.popu_choose_pay, null);
		//微信支付
		Button btnWx = (Button)contentView.findViewById(R.id.popuChoosePay_WX);
		//银联支付
		Button btnInline = (Button)contentView.findViewById(R.id.popuChoosePay_UPPay);
		//浦发支付
		Button btnPufa = (Button)contentView.findViewById(R.id.popuChoosePay_PFPay);
		//取消按钮
		Button btnCancle = (Button)contentView.findViewById(R.id.popuChoosePay_cancle);
		
		// Buttons for channels the server did not enable are removed from the layout.
		if(!wxable)
			btnWx.setVisibility(View.GONE);
		if (!unionPayAble) 
			btnInline.setVisibility(View.GONE);
		if(!pufaAble)
			btnPufa.setVisibility(View.GONE);
		
		btnWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order request starts before the dialog is dismissed. payDialog always refers
				// to the dialog most recently created below.
				payByWeChat(gysIdx,priceValue);
				payDialog.dismiss();
			}
		});
		btnInline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payByUnionPay(gysIdx, priceValue);
				payDialog.dismiss();				
			}
		});
		// This button only closes the dialog and starts no payment.
		btnPufa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//浦发暂时未开通
				payDialog.dismiss();				
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		
		// A new dialog is created on every call, replacing the payDialog reference.
		payDialog = new Dialog(SubmitOder.this, R.style.transparentFrameWindowStyle);
		payDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = payDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		payDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
		
	}
	
	/**
	 * 微信支付
	 * @param gysIdx
	 * @param price
	 */
	private void payByWeChat(int gysIdx,String price){
		payType = "wx";
		// gysIdx must still index the same group in orderList, because each completed order
		// removes a group and shifts the later ones down.
		requestWxOrder(gysIdx, price, orderList.get(gysIdx).getGys_id());
	}
	
	/**
	 * 获得微信订单
	 * @param gysIdx
	 * @param price
	 * @param gysId
	 */
	private void requestWxOrder(final int gysIdx,String price,String gysId){
		
		// The dialog is closed by handler message 1 on success or by onError below.
		showProgress();
		String communityId = SessionPrefs.getChangedCommunityId(SubmitOder.this);
		String uid = SessionPrefs.getId(SubmitOder.this);
		String params = buildGoodsParam(gysIdx);
		
		if (AppUtils.isNetworkAvailable()) {
			
			// gys_id, price, the goods string and the address fields together describe the order
			// to the server. address_id is null if no address was ever shown.
			OkHttpUtils.post(orderUrl)
			.params("gys_id", gysId)
			.params("price", price)
			.params("add_s", params)
			.params("address_id", addressId)
			.params("address_text", addressDesc)
			.params("c_id", uid)
			.params("sq_id", communityId)
			.execute(new StringCallback() {

				@Override
				public void onSuccess(String s, Call call, Response response) {
					Message message = new Message();
					message.what = 1;
					message.obj = s;
					// arg1 carries the group index so the handler removes exactly this group.
					message.arg1 = gysIdx;
					handler.sendMessage(message);
					}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					dismissProgress();
					ToastUtils.postShort(getResources().getString(R.string.server_error));
				}
			});
			
		}
		else{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
		
	}
	
	/**
	 * 银联支付
	 * @param gysIdx
	 * @param price
	 */
	private void payByUnionPay(int gysIdx,String price){
		payType = "yl";
		requestUnionPayOrder(gysIdx, price, orderList.get(gysIdx).getGys_id());
	}
	
	/**
	 * 请求银联支付
	 * @param gysIdx
	 * @param price
	 * @param gysId
	 */
	private void requestUnionPayOrder(final int gysIdx,final String price,final String gysId){
		// Sends the same fields as requestWxOrder, but through PaymentTnClient on a background
		// thread, whose tn reaches the handler as message 1.
		showProgress();
		final String communityId = SessionPrefs.getChangedCommunityId(SubmitOder.this);
		final String uid = SessionPrefs.getId(SubmitOder.this);
		final String params = buildGoodsParam(gysIdx);
		
		if (AppUtils.isNetworkAvailable()) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final int msgIndex = gysIdx;
					PaymentTnClient payTcpClient = new PaymentTnClient();
					// addressId and addressDesc are read from this thread at call time, not
					// captured when the method was entered.
					String returnTn = payTcpClient.fetchTn(gysId, price, params, addressId, addressDesc, uid, communityId);
					Message message = new Message();
					message.what = 1;
					message.obj = returnTn;
					
					message.arg1 = msgIndex;
					handler.sendMessage(message);
				}
			}).start();
		}
		else{
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	
	/**
	 * 去除订单小项
	 * @param gysIdx
	 */
	private void removeOrderItem(int gysIdx){
		// ArrayList.remove(int) removes by position, so later groups shift down by one.
		orderList.remove(gysIdx);
		goodsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 构造商品格式：商品ID|数量，多个以逗号隔开
	 * @param gysIdx
	 */
	private String buildGoodsParam(int gysIdx){
		// Joins items as spId|count separated by commas. For example, items (10, 2) and (11, 1)
		// give "10|2,11|1". A null group or a null goods list gives "".
		StringBuffer sb = new StringBuffer();
		ShoppingCartBig bigBean = orderList.get(gysIdx);
		if (bigBean != null) {
			ArrayList<ShoppingCartSmall> goods = bigBean.getSmallListData();
			if (goods != null) {
				for (ShoppingCartSmall cartSmall : goods) {
					if (sb.length() > 0) {
						//后续商品，以逗号隔开
						sb.append(",");
						sb.append(cartSmall.getSp_id()).append("|").append(cartSmall.getCount());
					}
					else {
						//第一个商品
						sb.append(cartSmall.getSp_id()).append("|").append(cartSmall.getCount());
					}
				}
			}
		}
		String str = sb.toString();
		return str;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initWxPayReceiver.
		unregisterReceiver(wxPayReceiver);
	}
	
	private void showProgress(){
		// Only one dialog exists at a time. A second showProgress while one is open does nothing,
		// and a single dismissProgress closes it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		}
	}
	
	private void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Reset so the next showProgress creates a fresh dialog.
			progressDialog = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After an order, the back key returns 404 just as the top-bar back does. super.onKeyDown
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (orderSubmitted) {
				setResult(404);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns the three actions registered in initWxPayReceiver into toasts; any other action is
	 * ignored.
	 */
	class WxPayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")){
				Toast.makeText(SubmitOder.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
			}else if(intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")){				
				Toast.makeText(SubmitOder.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
			}else if(intent.getAction().equals("com.main.assistant.WXPAY_FAIL")){
				Toast.makeText(SubmitOder.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
