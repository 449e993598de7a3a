/*
 * Shows one merchant order and lets the user cancel it or pay for it through WeChat or UnionPay.
 * onCreate reads the order id from the launching intent and fetches the order on a worker thread.
 * Every background result comes back as a Message to handleMessage on the main thread: what 0
 * fills the screen, 1 reports a cancel, 2 carries a payment order to launch, and 3 carries the
 * merchant's payment channels for the chooser dialog. The order fields are copied once into
 * orderParams, which the later cancel and pay requests read. UnionPay outcomes arrive in
 * onActivityResult and WeChat outcomes as broadcasts to TopReceiver; a successful payment or
 * cancel ends with setResult(1) and finish.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.OrderApi;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 商家订单信息
 */
public class BusinessOrderDetail extends BaseActivity implements Handler.Callback, View.OnClickListener {

	/**
	 * Endpoint that lists the merchant's enabled payment channels; requestPay posts b_id here and
	 * parses the reply as PayMethod.
	 */
	private final String passListUrl = "http://www.order-service.example/webservice/"
			+ UrlTools.FileName.UnionPay + ".asmx/"
			+ UrlTools.InterfaceUnionPay.Pass_List;// 请求支付通道
	
	/**
	 * Endpoint that creates a WeChat payment order from b_id, orderid and price; its reply body
	 * reaches launchWxPay through message 2.
	 */
	private final String groupPayAgainUrl="http://www.order-service.example/webservice/"
			+ UrlTools.FileName.WebChat_Pay + ".asmx/"
			+ UrlTools.InterfaceWebChat_Pay.GroupPayAgain;// 拉起微信支付订单

	/**
	 * Passed unchanged to UPPayAssistEx.startPayByJAR as its mode argument.
	 */
	private final String unionPayMode = "00"; // 银联支付模式

	/**
	 * Built during construction on the main thread, so it is bound to the main looper and
	 * handleMessage runs there; worker threads use it to hand results back before any view is
	 * touched.
	 */
	private Handler handler = new Handler(this);

	/**
	 * Shared loading dialog. hideProgress also clears this reference, so the next showProgress
	 * builds a new dialog instead of reshowing a cancelled one.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Kept so the chooser's button listeners can close the dialog that showPayDialog created.
	 */
	private Dialog payDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private TopReceiver topReceiver;
	private IntentFilter intentFilter;

	/**
	 * Set to "wx" or "yl" just before a payment order is requested, so message 2 knows which SDK
	 * to start; it stays null until a channel is chosen.
	 */
	private String payType;

	/**
	 * Written by the loading thread and read in message 0, which is only sent after the write;
	 * property 0 holds the order row.
	 */
	private org.ksoap2.serialization.SoapObject orderData;
	private String orderId;

	/**
	 * String copy of the order keyed by the server's property names, plus "url" for the photo.
	 * Cancel reads "id"; payment reads "b_id", "orderid" and "price".
	 */
	private Map<String, String> orderParams;

	private TextView titleText, statusText, priceText, contactText, orderNoText,
			orderTimeText, merchantNameText, goodsNameText, goodsNumText,
			singlePriceText, switchNoText, cancelText, refundText, payText;

	private YImageView orderImage;
	private LinearLayout backLayout, funLayout;
	private RelativeLayout bottomLayout;
	private ImageView backImage;

	/**
	 * 处理订单详情、取消订单及支付相关的消息
	 */
    @Override
    public boolean handleMessage(Message msg) {
	    // what codes: 0 order loaded, 1 cancel result, 2 payment order data, 3 payment channels.
	    switch (msg.what) {
		    case 0:
			    // Fetch returned nothing: close the loading dialog and leave the views unfilled.
			    if (orderData == null) {
                    dismissProgress();
                    return false;
                }

			    // Only the first item is read; each of its properties is converted with toString
			    // before being stored.
			    org.ksoap2.serialization.SoapObject receivedItem = (org.ksoap2.serialization.SoapObject) orderData.getProperty(0);
			    orderParams.put("id", AppUtils.valueOrDefault(receivedItem.getProperty("id").toString(), ""));
			    orderParams.put("b_id", AppUtils.valueOrDefault(receivedItem.getProperty("b_id").toString(), ""));
			    orderParams.put("price", AppUtils.valueOrDefault(receivedItem.getProperty("price").toString(), ""));
			    orderParams.put("phone", AppUtils.valueOrDefault(receivedItem.getProperty("phone").toString(), ""));
			    orderParams.put("orderid", AppUtils.valueOrDefault(receivedItem.getProperty("orderid").toString(), ""));
			    orderParams.put("riqi", AppUtils.valueOrDefault(receivedItem.getProperty("riqi").toString(), ""));
			    orderParams.put("tm", AppUtils.valueOrDefault(receivedItem.getProperty("tm").toString(), ""));
			    orderParams.put("shopname", AppUtils.valueOrDefault(receivedItem.getProperty("shopname").toString(), ""));
			    orderParams.put("num", AppUtils.valueOrDefault(receivedItem.getProperty("num").toString(), ""));
			    orderParams.put("single", AppUtils.valueOrDefault(receivedItem.getProperty("single").toString(), ""));
			    orderParams.put("exchange", AppUtils.valueOrDefault(receivedItem.getProperty("exchange").toString(), ""));
			    // Stored as "url" for loadOrderImage, and unlike the other fields not passed
			    // through valueOrDefault.
			    orderParams.put("url", receivedItem.getProperty("photo").toString());
			    orderParams.put("state", AppUtils.valueOrDefault(receivedItem.getProperty("state").toString(), ""));

			    // Text is bound before the image loads; both read orderParams, which must be
			    // complete at this point.
			    bindOrderData();
			    loadOrderImage();

			    dismissProgress();

			    break;
		    // Only the exact string "1" counts as success; any other value or null shows the
		    // failure toast and the screen stays open.
		    case 1://取消成功回调
			    dismissProgress();
			    String cancelResult = (String)msg.obj;
			    if (cancelResult != null) {
				    if (cancelResult.equals("1")) {
					    Toast.makeText(BusinessOrderDetail.this, "订单取消成功！", Toast.LENGTH_LONG)
				                    .show();
					    // Result code 1 tells the calling screen that the order changed.
					    BusinessOrderDetail.this.setResult(1);
					    finish();
				    } else {
					    Toast.makeText(BusinessOrderDetail.this, "订单取消失败！", Toast.LENGTH_LONG)
				                .show();
				    }
			    } else {
				    Toast.makeText(BusinessOrderDetail.this, "订单取消失败！", Toast.LENGTH_LONG)
			                .show();
			    }
			    break;
		    case 2: // 订单支付申请回调,yl->银联支付, wx->微信支付
			    dismissProgress();
			    // Holds WeChat order JSON or a UnionPay tn, depending on payType; null or "0"
			    // means the server refused.
			    String payData = (String) msg.obj;
			    if (payData != null) {
				    if (payData.equals("0")) {
					    Toast.makeText(BusinessOrderDetail.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
				    } else {
					    // payType was set by whichever request method posted this message.
					    if (payType.equals("wx")) {
						    // 拉起微信APP应用进行支付
						    launchWxPay(payData);
					    } else if(payType.equals("yl")){
						    startUnionPay(BusinessOrderDetail.this,payData,unionPayMode);
					    }
				    }
			    } else {
				    Toast.makeText(BusinessOrderDetail.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
			    }
			    break;
		    case 3:
			    PayMethod payMethod = (PayMethod) msg.obj;
			    // Only "True" or "true" enables a channel; a value such as "TRUE" leaves its
			    // button hidden.
			    boolean weChatSupport = payMethod.getWeChat().equals("True") || payMethod.getWeChat().equals("true");
				boolean unionPurSupport = payMethod.getUnionPay().equals("True") || payMethod.getUnionPay().equals("true");
				boolean pufaPurSupport = payMethod.getPufa().equals("True") || payMethod.getPufa().equals("true");
				// The payment request uses the order's own b_id, not the session merchant id that
				// requestPay used to query channels.
				String bId = orderParams.get("b_id");
				String orderId = orderParams.get("orderid");
				String price = orderParams.get("price");
				showPayDialog(bId,orderId,price,weChatSupport,unionPurSupport,pufaPurSupport);
			    break;
		    default:
			    break;
	    }
        // Returning false lets Handler run its own handleMessage too; this class supplies none, so
        // nothing more happens.
        return false;
    }

	/**
	 * 拉起微信支付控件
	 * @param payData 微信支付订单请求支付所需要的参数
	 */
	private void launchWxPay(String payData){

		// Wraps the raw reply so Gson can map it to the bean's data list; for example a reply of [
		// {...} ] becomes {"data":[ {...} ]}.
		String wxOrderData = "{\"data\":" + payData + "}";

		Gson gson=new Gson();
		WX_pay_bean wxPayBean=gson.fromJson(wxOrderData, WX_pay_bean.class);

		// Each entry is handled on its own: state "1" launches the payment plugin with that
		// entry's token, and any other state shows the entry's message.
		if(wxPayBean!=null){
			List<WX_pay_bean.WX_pay_content> wxPayList=wxPayBean.getData();
			if(wxPayList==null){
				wxPayList=new ArrayList<>();
			}

			for(int i=0;i<wxPayList.size();i++){
				WX_pay_bean.WX_pay_content content=wxPayList.get(i);
				if(content!=null){
					if(content.getState().equals("1")){
						RequestMsg msg = new RequestMsg();
						msg.setTokenId(content.getToken_id());
						// WeChat app trade type; the outcome arrives later as one of the
						// broadcasts TopReceiver listens for.
						msg.setTradeType(MainApplication.WX_APP_TYPE);
						msg.setAppId("YOUR_WX_APP_ID");
						PayPlugin.unifiedAppPay(this, msg);
					}else{
						ToastUtils.postShort(content.getMessage());
					}
				}

			}

		}
	}
	/**
	 * 显示支付方式的popup,用于选择支付方式
	 * @param b_id 商家号
	 * @param orderId 订单号
	 * @param price 订单金额
	 * @param weChatSupport 微信
	 * @param unionPurSupport 银联
	 * @param pufaPurSupport 浦发银行
	 */
	private void showPayDialog(final String b_id, final String orderId, final String price,
							   final boolean weChatSupport, final boolean unionPurSupport,
							   final boolean pufaPurSupport){
		// Chooser layout with one button per channel plus a cancel button.
		View view=LayoutInflater.from(this).inflate(R.layout.popu_choose_pay,null);
		Button weChatBT=(Button)view.findViewById(R.id.popuChoosePay_WX);
		Button unionPurBT=(Button)view.findViewById(R.id.popuChoosePay_UPPay);
		Button pufaPurBT=(Button)view.findViewById(R.id.popuChoosePay_PFPay);
		Button canleBT=(Button)view.findViewById(R.id.popuChoosePay_cancle);

		// Channels the merchant has not enabled are hidden, so only supported payments can be
		// started.
		if(!weChatSupport){
			weChatBT.setVisibility(View.GONE);
		}// 不支持微信支付
		if(!unionPurSupport){
			unionPurBT.setVisibility(View.GONE);
		}// 不支持银联支付
		// The Pufa button stays visible either way; when Pufa is unsupported it is given a
		// listener that only closes the dialog.
		if(!pufaPurSupport){
			pufaPurBT.setOnClickListener(new View.OnClickListener() {// 不支持浦发银行支付
				@Override
				public void onClick(View v) {
					payDialog.dismiss();
				}
			});
		}

		// Each pay button starts its request and then closes the chooser; the request shows its
		// own progress dialog.
		weChatBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestWxPayOrder(b_id,orderId,price);
				payDialog.dismiss();
			}
		});

		unionPurBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestUnionPayOrder(b_id,orderId,price);
				payDialog.dismiss();
			}
		});

		canleBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});

		// Frameless style; the settings below make the dialog a full-width panel at the bottom of
		// the screen.
		payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		payDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = payDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the display height, which puts the window at the lowest position the system
		// allows.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		payDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
	}

	/**
	 * 申请微信支付订单
	 * @param b_id 商家号
	 * @param orderId 订单号
	 * @param price 订单金额
	 */
	private void requestWxPayOrder(final String b_id, final String orderId, final String price){
		// Set before the async call so message 2 routes the reply to launchWxPay.
		payType="wx";
		showProgress();
		if (AppUtils.isNetworkAvailable()) {
			// onSuccess forwards the raw body as message 2, while onAfter runs on both success and
			// error and hides the loading dialog.
			OkHttpUtils.post(groupPayAgainUrl)
					.params("b_id",b_id)
					.params("orderid",orderId)
					.params("price",price)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(String value, okhttp3.Call call, Response response) {
							Message msg=new Message();
							msg.obj=value;
							msg.what=2;// 微信支付申请返回
							handler.sendMessage(msg);
						}
						@Override
						public void onAfter(@Nullable String value, @Nullable Exception e) {
							super.onAfter(value, e);
							hideProgress();
						}
						@Override
						public void onError(okhttp3.Call call, Response response, Exception e) {
							super.onError(call, response, e);
							ToastUtils.postShort(getResources().getString(R.string.server_error));
						}
					});
		} else {
			// Offline: no request is made, so the dialog shown above is closed here.
			ToastUtils.postShort("当前网络不可用");
			hideProgress();
		}
	}

	/**
	 * 申请银联支付订单
	 * @param b_id 商家号
	 * @param orderId 订单号
	 * @param price 订单金额
	 */
	private void requestUnionPayOrder(final String b_id, final String orderId, final String price) {
		// Marks the reply to message 2 as a UnionPay tn.
		payType="yl";
		showProgress();
		if (AppUtils.isNetworkAvailable()) {
			// fetchOrderTn does network work and so runs off the main thread; a null or "0" tn is
			// reported as failure by message 2.
			new Thread(new Runnable() {

				@Override
				public void run() {
					PaymentTnClient paymentTnClient = new PaymentTnClient();
					String tn = paymentTnClient.fetchOrderTn(b_id, orderId, price);

					Message msg = new Message();
					msg.obj = tn;
					msg.what = 2;//银联支付申请返回
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(BusinessOrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
			hideProgress();
		}
	}


	/**
	 * 加载商品图片
	 */
	private void loadOrderImage() {
		// A null, empty or whitespace-only url shows the bundled placeholder drawable.
		String url = orderParams.get("url");
		if(url==null || url.trim().isEmpty()){
			Drawable bg=getResources().getDrawable(R.drawable.ggw);
			orderImage.setImageDrawable(bg);
		}else{
			// Otherwise the image view is given an ImageControl for this url.
			ImageControl control = new ImageControl(orderImage, url);
			orderImage.setImageControler(control);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_order_detail_activity);

		// initViews must run first: it reads orderId and creates orderParams, which the loading
		// thread and message 0 depend on.
		initViews();
		loadOrderData();
		registerPayReceiver();
	}

	/**
	 * 根据订单号请求订单数据
	 */
	private void loadOrderData(){
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					OrderApi orderApi=new OrderApi();
					// Runs on the worker thread; the empty message 0 then moves the rest of the
					// work to the main thread.
					orderData = orderApi.findGoDetail(orderId);
					handler.sendEmptyMessage(0);
				}
			}).start();

		} else {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initViews(){
		// Indeterminate and not cancelable, so it stays up until message 0 dismisses it.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

		// Intent extra "id", used only to fetch the order.
		orderId = getIntent().getStringExtra("id");// 订单号

		// Created before the loading thread starts, so message 0 always has a map to fill.
		orderParams = new HashMap<>();

		titleText = (TextView)findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.ding_dan_xiang_qing));

		backLayout = (LinearLayout)findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backImage = (ImageView)findViewById(R.id.topbar_back);

		statusText = (TextView) findViewById(R.id.b_order_detail_status);
		priceText = (TextView) findViewById(R.id.b_order_detail_price);
		contactText = (TextView) findViewById(R.id.b_order_detail_merchantsContact);
		orderNoText = (TextView) findViewById(R.id.b_order_detail_orderNo);
		orderTimeText = (TextView) findViewById(R.id.b_order_detail_orderTime);
		merchantNameText = (TextView) findViewById(R.id.b_order_detail_merchantsName);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
		singlePriceText = (TextView) findViewById(R.id.tv_single_price);
		orderImage = (YImageView) findViewById(R.id.iv_b_order);
		switchNoText = (TextView) findViewById(R.id.b_order_detail_SwitchNo);
		bottomLayout=(RelativeLayout)findViewById(R.id.order_detail_bottom);
		cancelText = (TextView) findViewById(R.id.order_detail_cancle);
		refundText = (TextView) findViewById(R.id.order_detail_refund);
		payText = (TextView) findViewById(R.id.order_detail_pay);
		funLayout = (LinearLayout) findViewById(R.id.order_detail_funLay);

		// Back layout and back icon both finish the screen.
		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		refundText.setOnClickListener(this);
		payText.setOnClickListener(this);
	}

	/**
	 * 绑定订单数据
	 */
	private void bindOrderData(){
		priceText.setText(orderParams.get("price"));
		contactText.setText(orderParams.get("phone"));
		orderNoText.setText(orderParams.get("orderid"));
		orderTimeText.setText(orderParams.get("riqi"));
		goodsNameText.setText(orderParams.get("tm"));
		merchantNameText.setText(orderParams.get("shopname"));
		// Quantity gets a prefix, e.g. num "3" is shown as "X 3".
		goodsNumText.setText("X " + orderParams.get("num"));
		singlePriceText.setText(orderParams.get("single"));
		switchNoText.setText(orderParams.get("exchange"));

		// state must be numeric text, or parseInt throws; e.g. "0" shows "未支付" and reveals the
		// action bar.
		int status = Integer.parseInt(orderParams.get("state"));
		statusText.setText(getStatusText(status));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_cancle:// 取消订单
			cancelOrder();
			break;
		case R.id.order_detail_pay:// 支付
			requestPay();
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		}
	}

	/**
	 * 根据定单号取消定单
	 */
	private void cancelOrder() {
		// Replaces the shared dialog reference with a fresh dialog for this request.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		// The order row's "id" property, not the order number shown on screen.
		final String id = orderParams.get("id");

		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					OrderApi orderApi=new OrderApi();
					// Runs on the worker thread; the result string goes to message 1 for the
					// success check.
					String result = orderApi.cancelGoOrder(id);

					Message msg = new Message();
					msg.obj = result;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(BusinessOrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
			dismissProgress();
		}
	}

	/**
	 * 申请银联支付订单
	 */
	private void requestUnionPay() {
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);

		final String bId = orderParams.get("b_id");
		final String orderId = orderParams.get("orderid");
		final String price = orderParams.get("price");

		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					PaymentTnClient paymentTnClient = new PaymentTnClient();
					String tn = paymentTnClient.fetchOrderTn(bId, orderId, price);

					Message msg = new Message();
					msg.obj = tn;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(BusinessOrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
			dismissProgress();
		}
	}

	/**
	 * 启动银联支付
	 * 
	 * @param activity
	 * @param tn
	 *            交易流水号
	 * @param mode
	 *            银联支付模式
	 */
	private void startUnionPay(Activity activity, String tn, String mode) {
		// The UnionPay control reports back through onActivityResult with a "pay_result" extra.
		UPPayAssistEx.startPayByJAR(BusinessOrderDetail.this, PayActivity.class, null,
				null, tn, mode);
	}

	/**
	 * 请求支付
	 */
	private void requestPay() {
		// First step of paying: find which channels are open before showing the chooser.
		showProgress();

		if (AppUtils.isNetworkAvailable()) {
			// Channels are looked up by the merchant id saved in the session.
			String b_id= SessionPrefs.getMarchantsId(this);
			OkHttpUtils.post(passListUrl)
					.params("b_id",b_id)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(String value, okhttp3.Call call, Response response) {
							PayMethod payMethod= EntranceGuardTools.gson.fromJson(value, PayMethod.class);
							// "True"/"true" opens the chooser via message 3 and "False"/"false"
							// shows a notice; any other value only lets onAfter hide the dialog.
							if(payMethod.getOk().equals("True")||payMethod.getOk().equals("true")){
								Message msg=new Message();
								msg.what=3;//获得支付方式
								msg.obj=payMethod;
								handler.sendMessage(msg);
							}else if(payMethod.getOk().equals("False")||payMethod.getOk().equals("false")){
								ToastUtils.postShort("暂未开通支付服务");
							}
						}
						@Override
						public void onAfter(@Nullable String value, @Nullable Exception e) {
							super.onAfter(value, e);
							hideProgress();
						}
						@Override
						public void onError(okhttp3.Call call, Response response, Exception e) {
							super.onError(call, response, e);
							ToastUtils.postShort(getResources().getString(R.string.server_error));
						}
					});

		} else {
			hideProgress();
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}

	/**
	 * 关闭进度条
	 */
	private void dismissProgress() {
		// Closes the dialog but keeps the reference, so a later showProgress reshows the same
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取订单状态
	 * @param status 订单状态码
	 * @return 订单状态描述
	 */
	private String getStatusText(int status) {
		// Codes outside 0 to 6 give an empty string and leave the layout unchanged.
		String result = "";
		switch (status) {
		case 0:
			result = "未支付";
			// Only an unpaid order shows the bottom bar with the cancel and pay actions.
			bottomLayout.setVisibility(View.VISIBLE);
			funLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			result = "已支付";
			break;
		case 2:
			result = "取消成功";
			break;
		case 3:
			result = "退款中";
			break;
		case 4:
			result = "已退款";
			break;
		case 5:
			result = "已兑换";
			break;
		case 6:
			result = "退款失败";
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data means no result to read, for example when the launched screen was left without
		// setting one.
		if(data==null){
			return;
		}
		// The UnionPay control returns its outcome in this extra; the checks below ignore case.
		String resultString = data.getExtras().getString("pay_result");
		// Payment done: hide the actions and return result 1, the same code a successful cancel
		// uses.
		if (resultString.equalsIgnoreCase("success")) {
		    bottomLayout.setVisibility(View.GONE);
			funLayout.setVisibility(View.GONE);
			setResult(1);
			finish();
		} else if (resultString.equalsIgnoreCase("fail")) {
			//支付失败
		} else if (resultString.equalsIgnoreCase("cancel")) {
			//银联支付控件中取消
		}
	}

	/**
	 * 显示进度
	 */
	private void showProgress() {
		// Reuses a dialog that dismissProgress closed, or creates one after hideProgress cleared
		// it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		} else {
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Cancelled and cleared so the next showProgress builds a fresh dialog.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 注册支付信号接收器
	 */
	private void registerPayReceiver(){
		intentFilter = new IntentFilter();
		// WeChat payment outcomes arrive as these broadcast actions, one each for success, cancel
		// and failure.
		intentFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
		intentFilter.addAction("com.main.assistant.WXPAY_CANCLE");
		intentFilter.addAction("com.main.assistant.WXPAY_FAIL");

		topReceiver=new TopReceiver();
		BusinessOrderDetail.this.registerReceiver(topReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	  	// Pairs with registerReceiver in registerPayReceiver.
	  	unregisterReceiver(topReceiver);
	}
	// 自定义广播接收者
	class TopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Success mirrors the UnionPay path: hide the actions, set result 1 and close.
			if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
				bottomLayout.setVisibility(View.GONE);
				funLayout.setVisibility(View.GONE);

				Toast.makeText(BusinessOrderDetail.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
				BusinessOrderDetail.this.setResult(1);
				finish();

			} else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
				// Cancel and failure only show a toast, so the order stays open and the user can
				// pay again.
				Toast.makeText(BusinessOrderDetail.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
				Toast.makeText(BusinessOrderDetail.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();

			}
		}
	}

}
