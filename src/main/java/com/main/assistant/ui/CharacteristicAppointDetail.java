/*
 * Shows one appointment's details and lets the user cancel it or pay for it. onCreate reads the
 * "id" extra and starts loadDetail on a worker thread. Every network result, whether from a raw
 * thread, the OkHttp callback or PaymentTnClient, is posted to handler as a Message whose what
 * code selects a branch in handleMessage on the UI thread: 0 cancel, 1 payment tn, 2 detail, 3
 * products, 4 pay methods. bindDetail fills the views, stores bId and orderId and chains into
 * loadProducts, and the pay and cancel actions rely on those two fields. Payment runs submitPay,
 * showPayMethods, startPay, onPayResult and then the UnionPay plugin, whose outcome returns in
 * onActivityResult.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.CharacteristicDetailAdapter;
import com.main.assistant.data.model.CharacteristicAppointListBean;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CharacteristicApi;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own Handler callback, click listener and PaymentTnClient callback, so all
 * three routes end in methods of this one instance.
 */
public class CharacteristicAppointDetail extends BaseActivity implements Handler.Callback, View.OnClickListener, PaymentTnClient.PaymentCallback {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private TextView nameView;
	private TextView companyView;
	private TextView timeView;
	private EditText moneyEdit;
	
	private LinearLayout lay3;
	private LinearLayout line2;
	private TextView payButton;
	private TextView cancelButton;
	
	private ListView proList;
	private CharacteristicDetailAdapter productAdapter;
	/**
	 * Shared by reference with productAdapter; handleMessage appends rows in place and then
	 * notifies the adapter, so the list object must stay the same one.
	 */
	private List<Map<String,String>> products;
	
	/**
	 * Holds null whenever no spinner is tracked; hideProgress sets it back to null after
	 * dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the UI thread, so sendMessage from any worker thread ends in
	 * handleMessage on the UI thread.
	 */
	private Handler handler = new Handler(this);
	private String orderId;
	/**
	 * Filled by bindDetail from the loaded record and null until then; the pay click refuses to go
	 * on while this or orderId is null.
	 */
	private String bId;
	/**
	 * Taken from moneyEdit when pay is tapped and later read by startPay's worker thread, so the
	 * amount sent is the one entered at that tap.
	 */
	private String money;
	  /**
	   * Rebuilt on every showPayMethods call; the button listeners dismiss whichever dialog this
	   * field holds when they are clicked.
	   */
	  private Dialog payDialog;
	  /**
	   * Passed unchanged as the mode argument to the UnionPay plugin in startUnionPay.
	   */
	  private final String payMode = "00";
	  /**
	   * Endpoint that submitPay asks for the enabled pay channels, built from the UrlTools file
	   * and interface names.
	   */
	  private final String payUrl="http://www.service.example/webservice/"
			  + UrlTools.FileName.UnionPay + ".asmx/"
			 	+  UrlTools.InterfaceUnionPay.Pass_List;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.characteristic_appoint_detail);
		
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.xiang_qing));
		titleView.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		
		nameView = (TextView) findViewById(R.id.characteristic_appoint_detail_name);
		companyView = (TextView) findViewById(R.id.characteristic_appoint_detail_company);
		timeView = (TextView) findViewById(R.id.characteristic_appoint_detail_time);
		moneyEdit = (EditText) findViewById(R.id.characteristic_appoint_detail_money);
		line2 = (LinearLayout) findViewById(R.id.characteristic_appoint_detail_line2);
		payButton = (TextView) findViewById(R.id.characteristic_appoint_detail_pay);
		lay3 = (LinearLayout) findViewById(R.id.characteristic_appoint_detail_lay3);
		cancelButton = (TextView) findViewById(R.id.characteristic_appoint_detail_cancle);
		
		proList = (ListView) findViewById(R.id.characteristic_appoint_detail_proList);
		products = new ArrayList<Map<String,String>>();
		productAdapter = new CharacteristicDetailAdapter(CharacteristicAppointDetail.this, products);
		proList.setAdapter(productAdapter);
		
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Starts the detail-then-products chain; the views above must already be bound because the
		// handler writes into them.
		loadDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.characteristic_appoint_detail_pay:
			money = moneyEdit.getText().toString();
			// Only null or blank input is rejected; the amount is not parsed, so any non-blank
			// text goes on to the payment request.
			if(money!=null&&!money.trim().isEmpty()){
				// bId and orderId are set only after a detail load has reached bindDetail, so null
				// here means that load failed or has not finished.
				if(bId==null){
					Toast.makeText(CharacteristicAppointDetail.this, "链接错误，请刷新界面！", Toast.LENGTH_LONG).show();
					return;
				}
				if(orderId==null){
					Toast.makeText(CharacteristicAppointDetail.this, "链接错误，请刷新界面！", Toast.LENGTH_LONG).show();
					return;
				}
				submitPay();
			}else{
				Toast.makeText(CharacteristicAppointDetail.this, "请输入金额", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.characteristic_appoint_detail_cancle:
			showCancelDialog();
			break;
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server which pay channels are enabled. An ok value of True or true is handed to the
	 * handler as message 4, False or false only shows a toast, and any other value does nothing.
	 * onAfter hides the spinner however the request ends.
	 */
	private void submitPay(){
		showProgress();
		if(AppUtils.isNetworkAvailable()){
			  OkHttpUtils.post(payUrl)
					     .params("b_id", SessionPrefs.getMarchantsId(CharacteristicAppointDetail.this), new boolean[0])
					     .execute(new StringCallback() {

				@Override
				public void onSuccess(String result, okhttp3.Call call, okhttp3.Response response) {
					PayMethod payMethod=	EntranceGuardTools.gson.fromJson(result, PayMethod.class);
					if(payMethod.getOk().equals("True")||payMethod.getOk().equals("true")){
						Message msg = new Message();
						msg.what =4;
						msg.obj = payMethod;
						handler.sendMessage(msg);
					}else if(payMethod.getOk().equals("False")||payMethod.getOk().equals("false")){
						ToastUtils.postShort("暂未开通支付服务");
					}
				}
				
				@Override
				public void onAfter(@Nullable String result, @Nullable Exception e) {
					super.onAfter(result, e);
					hideProgress();
				}

				@Override
				public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
					super.onError(call, response, e);
					ToastUtils.postShort(getResources().getString(R.string.server_error));
				}
			});
		}else{
			hideProgress();
			ToastUtils.postShort(getResources().getString(R.string.net_nonet));
		}
	}
	/**
	 * The positive button only closes the dialog; the neutral button is the one that confirms and
	 * runs cancelOrder.
	 */
	private void showCancelDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(CharacteristicAppointDetail.this);
		builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
		builder.setMessage(getResources().getString(R.string.nin_que_ding_ding_yao_qu));
		builder.setPositiveButton(getResources().getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Requests a UnionPay transaction number for bId, orderId and money on a worker thread; the
	 * answer comes back through onPayResult as message 1, where the spinner is hidden.
	 */
	private void startPay(){
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					PaymentTnClient payClient = new PaymentTnClient();
					payClient.setCallback(CharacteristicAppointDetail.this);
					payClient.fetchCharacteristicTn(bId,orderId,money);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicAppointDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}
	private void cancelOrder(){
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			// Copied into a final local because the anonymous Runnable can only capture final
			// variables; it also pins the id as it was when the user confirmed.
			final String orderIdExtra = orderId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Returns the raw status text that case 0 of handleMessage reads as "0", "1"
					// or "2".
					String jsonStr = new CharacteristicApi().cancelAppointment(orderIdExtra);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = jsonStr;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicAppointDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
		
	}
	
	private void loadDetail(){
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			// Id of the appointment to show, supplied by the Intent that opened this screen.
			final String id = getIntent().getStringExtra("id");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					org.ksoap2.serialization.SoapObject jsonNode = new CharacteristicApi().appointmentDetail(id);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = jsonNode;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicAppointDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}
	
	/**
	 * Fetches the goods of the appointment whose id bindDetail passes in; the result arrives as
	 * message 3.
	 */
	private void loadProducts(final String id){
		if(AppUtils.isNetworkAvailable()){
			showProgress();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					org.ksoap2.serialization.SoapObject jsonNode = new CharacteristicApi().goodDetail(id);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = jsonNode;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			Toast.makeText(CharacteristicAppointDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	/**
	 * Runs on the UI thread for every worker result. Returning false lets Handler go on to its own
	 * handleMessage, which for a plain Handler does nothing more.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			hideProgress();
			String result = (String)msg.obj;
			if(result != null){
				// Status text from cancelAppointment: "0" failed, "1" cancelled and the cancel
				// button is hidden so it cannot be sent again, "2" already accepted by the
				// merchant; any other text shows nothing.
				if(result.equals("0")){
					Toast.makeText(CharacteristicAppointDetail.this, "取消预约失败", Toast.LENGTH_LONG).show();
				}else if(result.equals("1")){
					Toast.makeText(CharacteristicAppointDetail.this, "取消预约成功", Toast.LENGTH_LONG).show();
					cancelButton.setVisibility(View.GONE);
				}else if(result.equals("2")){
					Toast.makeText(CharacteristicAppointDetail.this, "已受理预约无法取消，请联系商家", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(CharacteristicAppointDetail.this, "取消预约失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			hideProgress();
			String tn = (String)msg.obj;
			// Both null and "0" mean no transaction number was issued; any other text goes to the
			// UnionPay plugin as the tn.
			if(tn != null && !tn.equals("0")){
				startUnionPay(CharacteristicAppointDetail.this,tn,payMode);
			}else{
				Toast.makeText(getApplicationContext(), "支付失败，请再次尝试！", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			org.ksoap2.serialization.SoapObject list = (org.ksoap2.serialization.SoapObject) msg.obj;
			if(list != null){
				// Each child is one detail record and bindDetail runs once per child, so with
				// several children the last one's values stay in the views and in bId and orderId,
				// and loadProducts starts once per child.
				for(int i=0;i<list.getPropertyCount();i++){
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) list.getProperty(i);
					CharacteristicAppointListBean bean = new CharacteristicAppointListBean();
					bean.setId(AppUtils.valueOrDefault(node.getProperty("id").toString(), ""));
					bean.setName(AppUtils.valueOrDefault(node.getProperty("item_name").toString(), ""));
					bean.setShopname(AppUtils.valueOrDefault(node.getProperty("shopname").toString(), ""));
					bean.setTime(AppUtils.valueOrDefault(node.getProperty("time").toString(), ""));
					bean.setOrderid(AppUtils.valueOrDefault(node.getProperty("orderid").toString(), ""));
					bean.setB_id(AppUtils.valueOrDefault(node.getProperty("b_id").toString(), ""));
					bean.setPhone(AppUtils.valueOrDefault(node.getProperty("phone").toString(), ""));
					bean.setState(AppUtils.valueOrDefault(node.getProperty("state").toString(), ""));
					bean.setRiqi(AppUtils.valueOrDefault(node.getProperty("riqi").toString(), ""));
					bindDetail(bean);
				}
			}
			// With one or more records the spinner is left up, because bindDetail either hides it
			// or hands it on to loadProducts, whose message 3 hides it.
			if(list == null || list.getPropertyCount() == 0){
				hideProgress();
			}
			break;
		case 3:
			hideProgress();
			org.ksoap2.serialization.SoapObject productNode = (org.ksoap2.serialization.SoapObject)msg.obj;
			if(productNode != null){
				// Rows are appended to the existing products list, so a second load adds to the
				// earlier rows rather than replacing them.
				for(int i=0;i<productNode.getPropertyCount();i++){
					org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) productNode.getProperty(i);
					Map<String,String> map = new HashMap<String, String>();
					map.put("name",AppUtils.valueOrDefault(node.getProperty("good_name").toString(), ""));
					map.put("price", AppUtils.valueOrDefault(node.getProperty("price").toString(), ""));
					products.add(map);
				}
				if(products.size() > 0){
					productAdapter.notifyDataSetChanged();
					// Fixes the ListView's height to the total of its rows so it shows every row
					// without scrolling of its own.
					setListHeight(proList,productAdapter);
				}
			}
			break;
		case 4:
			PayMethod payMethod = (PayMethod) msg.obj;
			// Each flag is true only for the text True or true; the three flags decide which
			// buttons showPayMethods keeps.
			showPayMethods(payMethod.getWeChat().equals("True")||payMethod.getWeChat().equals("true"),
					payMethod.getUnionPay().equals("True")||payMethod.getUnionPay().equals("true"),
							payMethod.getPufa().equals("True")||payMethod.getPufa().equals("true"));
			break;
		}
		return false;
	}
	
	/**
	 * State "0" shows the cancel action, "1" shows the pay row and button, "2" hides the
	 * characteristic_appoint_detail_over view; any other state changes no visibility.
	 */
	private void bindDetail(CharacteristicAppointListBean bean){
		String state=bean.getState();
		 if (state.equals("0")){
			 lay3.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			}
			 else if (state.equals("1")){
				 lay3.setVisibility(View.VISIBLE);
				 line2.setVisibility(View.VISIBLE);
				 payButton.setVisibility(View.VISIBLE);
			}
			 else if(state.equals("2")){
				 findViewById(R.id.characteristic_appoint_detail_over).setVisibility(View.GONE);	 
			 }
		String companyStr = bean.getShopname();	
		String nameStr = bean.getName();
		String timeStr = bean.getTime();
		// These two fields gate the pay click and feed startPay and cancelOrder.
		bId = bean.getB_id();
		orderId = bean.getOrderid();
		nameView.setText(nameStr);
		companyView.setText(companyStr);
		
		// Expects a T between date and time and at least eight characters after it: a time part of
		// 14:30:00.123 becomes 14:30:00, joined to the date part with a space.
		String []times = timeStr.split("T");
		timeStr = times[0] +" "+times[1].substring(0,8);
		timeView.setText(timeStr);
		
		String id = bean.getId();
		// With an id, loadProducts keeps the spinner going until message 3; without one it is
		// hidden here.
		if(id != null)
		loadProducts(id);
		else
			hideProgress();
	}
	  /**
	   * Builds a choice dialog from popu_choose_pay and hides each button whose flag is false.
	   * Only the UnionPay button starts a payment; the others close the dialog, the WeChat one
	   * after a toast.
	   */
	  private void showPayMethods(boolean wx, boolean upp, boolean pf)
	    {
	        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_choose_pay, null);
	        Button wxButton = (Button)contentView.findViewById(R.id.popuChoosePay_WX);
	        Button uppButton = (Button)contentView.findViewById(R.id.popuChoosePay_UPPay);
	        Button pfButton = (Button)contentView.findViewById(R.id.popuChoosePay_PFPay);
	        Button cancleButton = (Button)contentView.findViewById(R.id.popuChoosePay_cancle);
	        if (!wx){
	            wxButton.setVisibility(View.GONE);
	       }
	        if (!upp) {
	            uppButton.setVisibility(View.GONE);
		    }
	        if (!pf) {
	            pfButton.setVisibility(View.GONE);
		    }
	        wxButton.setOnClickListener(new OnClickListener(){
	            public void onClick(View v)
	            {
	            	ToastUtils.postShort("暂不支持微信支付");
	            	payDialog.dismiss();
	            }
	        });
	        uppButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
              startPay();
              payDialog.dismiss();
	            }
	        });
	        pfButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	payDialog.dismiss();
	            }
	        });
	        cancleButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	 payDialog.dismiss();
	            }
	        });
	        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
	          payDialog.setContentView(contentView, 
	            		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        Window window = payDialog.getWindow();
	        window.setWindowAnimations(R.style.main_menu_animstyle);
	        WindowManager.LayoutParams wl = window.getAttributes();
	        wl.x = 0;
	        // y is set to the display height, and width and height take -1 and -2, the values of
	        // MATCH_PARENT and WRAP_CONTENT, all applied through onWindowAttributesChanged before
	        // show.
	        wl.y = getWindowManager().getDefaultDisplay().getHeight();

	        wl.width = -1;
	        wl.height = -2;
	        payDialog.onWindowAttributesChanged(wl);
	        payDialog.setCanceledOnTouchOutside(true);

	        payDialog.show();
	    }
	  
		private void startUnionPay(Activity context,String tn,String mode){
			// Hands the tn and mode to the UnionPay plugin activity; its answer comes back in
			// onActivityResult.
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mode);
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any result that carries data is treated as a payment result; the request code is not
			// checked.
			if(data!=null){
				String msg = "";
				/**
				 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
				String str = data.getExtras().getString("pay_result");
				// A value other than the three listed leaves msg empty, so the toast shows no
				// text.
				if (str.equalsIgnoreCase("success")) {
					msg = getResources().getString(R.string.zhi_fu_cheng_gong);

				} else if (str.equalsIgnoreCase("fail")) {
					msg = getResources().getString(R.string.zhi_fu_shi_bai);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = getResources().getString(R.string.nin_qu_xiao_le);
				}
				Toast.makeText(CharacteristicAppointDetail.this, msg,
						Toast.LENGTH_LONG).show();
			}
			
		}
	/**
	 * Creates an indeterminate, non-cancelable spinner when none is tracked.
	 */
	private void showProgress(){
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(CharacteristicAppointDetail.this, "", "正在加载...",true, false);
		}else{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Clearing the field lets the next showProgress create a fresh dialog.
	 */
	private void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Sums the measured heights of the adapter's rows and gives that total to the ListView; three
	 * rows of 60 px each give 180. An empty adapter still measures position 0 once. measure(0, 0)
	 * passes UNSPECIFIED specs, so each row reports its natural size.
	 */
	private void setListHeight(ListView listView,BaseAdapter adapter){
		int totalHeight = 0;
		int len = adapter.getCount();
		if(len == 0){
			len = 1;
		}
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight ;
		listView.setLayoutParams(params);
	}

	@Override
	public void onPayResult(String tn) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = tn;
		handler.sendMessage(msg);
	}
}
