/*
 * Shows one order that another screen passes in through the "identfy" intent extra as a list of
 * maps, reading every field from the first map, and lets a paid order's exchange code be redeemed.
 * onCreate reads the extra, and initViews binds the views and shows a progress dialog. fillData
 * then writes the fields, starts the image load and closes the dialog. The confirm button runs the
 * consume call on a worker thread, which stores its reply in exchangeResult and posts message 0;
 * handleMessage reads that field on the main thread and closes the screen on "1".
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.OrderApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.Map;

public class B_main_number_identfy_detail extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private LinearLayout backLayout;
	private ImageView backImage;
	private TextView titleText;
	private TextView orderNoText, orderTimeText, priceText, statusText, merchantNameText, contactText, goodsNameText,
			goodsNumText, singlePriceText, switchNoText;
	private YImageView orderImage; // 订单图标
	/**
	 * Only index 0 is ever read. It is the order whose fields fill the screen and whose "exchange"
	 * value is redeemed.
	 */
	private ArrayList<Map<String, String>> orderList;
	private String orderKey;
	private Handler handler = new Handler(this);
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread in exchange() and read by handleMessage once message 0 arrives;
	 * null means the call returned nothing.
	 */
	private String exchangeResult; // 兑换结果
	private Button sureButton; // 提交兑换码
	private String imageUrl; // 图片地址

	// 加载图片
	private void loadImage() {
		// A missing or blank URL shows the bundled ggw drawable instead of starting a load.
		if (imageUrl == null || imageUrl.trim().isEmpty()) {
			orderImage.setImageDrawable(getResources().getDrawable(R.drawable.ggw));
			return;
		}
		// Loading is handed to an ImageControl built from the view and URL, so imageUrl must
		// already be set, as fillData does.
		ImageControl controler = new ImageControl(orderImage, imageUrl);
		orderImage .setImageControler(controler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_main_number_identfy_detail);
		// If the extra is absent, getSerializableExtra yields null and fillData returns early,
		// leaving the views as laid out.
		orderList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("identfy");
		initViews();
	}

	private void initViews() {
		// 显示加载进度条
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.ding_dan_xiang_qing));
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		backImage = (ImageView) findViewById(R.id.topbar_back);

		priceText = (TextView) findViewById(R.id.b_order_detail_price);
		statusText = (TextView) findViewById(R.id.b_order_detail_status);
		merchantNameText = (TextView) findViewById(R.id.b_order_detail_merchantsName);
		contactText = (TextView) findViewById(R.id.b_order_detail_merchantsContact);
		orderNoText = (TextView) findViewById(R.id.b_order_detail_orderNo);
		orderTimeText = (TextView) findViewById(R.id.b_order_detail_orderTime);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
		singlePriceText = (TextView) findViewById(R.id.tv_single_price);
		orderImage = (YImageView) findViewById(R.id.iv_b_order);
		switchNoText = (TextView) findViewById(R.id.b_order_detail_SwitchNo);
		sureButton = (Button) findViewById(R.id.b_orderDetail_sure);

		backLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// stateToText makes this button visible only for state 1, so its listener matters only for
		// paid orders.
		sureButton.setOnClickListener(this);
		// 填充数据
		fillData();
	}

	// 填充数据
	private void fillData() {
		// With no list or a null first entry, only the dialog is closed and every field keeps its
		// layout text.
		if (orderList == null || orderList.get(0) == null) {
			dismissProgress();
			return;
		}
		// Must run after initViews has found sureButton, because stateToText may change its
		// visibility.
		statusText.setText(stateToText(orderList.get(0).get("state")));
		priceText.setText(orderList.get(0).get("price"));
		merchantNameText.setText(orderList.get(0).get("shopname"));
		contactText.setText(orderList.get(0).get("phone"));
		orderNoText.setText(orderList.get(0).get("orderid"));
		orderTimeText.setText(orderList.get(0).get("riqi"));
		goodsNameText.setText(orderList.get(0).get("tm"));
		// The quantity gets an "X" prefix, so "3" shows as "X3".
		goodsNumText.setText("X" + orderList.get(0).get("num"));
		singlePriceText.setText(orderList.get(0).get("single"));
		switchNoText.setText(orderList.get(0).get("exchange"));
		// Set before loadImage, which reads the field rather than taking a parameter.
		imageUrl = orderList.get(0).get("url");
		loadImage();
		dismissProgress();
	}

	// 关闭加载进度条
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			finish();
			break;
		case R.id.b_orderDetail_sure:
			// The code is read from the order map, not from switchNoText; a missing or blank code
			// does nothing and shows no message.
			String exchange = orderList.get(0).get("exchange");
			if (exchange != null && !exchange.trim().isEmpty()) {
				exchange(exchange);
			}
			break;
		default:
			break;
		}
	}

	private void exchange(final String exchange) {
		// 显示加载进度条
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		// Read on the main thread before the worker starts, then captured as final for the
		// Runnable.
		final String userId = SessionPrefs.getMarchantsUserBId(B_main_number_identfy_detail.this);
		if (AppUtils.isNetworkAvailable()) {
			new Thread(new Runnable() {
				public void run() {
					// 调用兑换接口
					OrderApi api = new OrderApi();
					// The network call runs off the main thread, and the reply travels through the
					// shared field rather than message.obj.
					exchangeResult = api.consume(userId, exchange);
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			dismissProgress();
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private String stateToText(String state) {
		// A null or non-numeric state throws NumberFormatException here, during fillData.
		int i = Integer.parseInt(state);
		String text = "";
		// For example, "1" gives 已支付 (paid) and shows the redeem button, 0 gives unpaid and 2
		// gives completed. Any other number returns empty text.
		switch (i) {
		case 0:
			text = "未支付";
			break;
		case 1:
			text = "已支付";
			sureButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			text = "已完成";
			break;
		default:
			break;
		}
		return text;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 请求后台返回结果值
		case 0:
			dismissProgress();
			// A null reply shows the failure toast and leaves the screen open for another try.
			if (exchangeResult == null) {
				Toast.makeText(B_main_number_identfy_detail.this, "兑换失败", Toast.LENGTH_LONG).show();
				return false;
			}
			// Only the exact string "1" counts as success and finishes the screen; any other
			// reply, such as "0", falls through to the failure toast.
			if (exchangeResult.equals("1")) {
				Toast.makeText(B_main_number_identfy_detail.this, "兑换成功", Toast.LENGTH_LONG).show();
				finish();
				return false;
			}
			Toast.makeText(B_main_number_identfy_detail.this, "兑换失败", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		return false;
	}

}
