/*
 * Runs a two-step quick payment by bank card against a remote payment API: first it requests an
 * SMS code, then it confirms the payment with that code. Bill and card details arrive as Intent
 * extras, and the Activity_what extra picks the path. With "1", the code button calls ExistCard
 * and submit calls ConfirmPay; with "2", they call CardBind and FirstConfirmPay. Each successful
 * code request stores a returned bank token in a field that the matching confirm call later sends,
 * so a code request must succeed before a payment can carry a token. NetUtil callbacks toggle one
 * shared progress dialog and show alert dialogs, while a Timer-driven countdown keeps the code
 * button disabled for about a minute.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.BankToken;
import com.main.assistant.data.model.MessageCode;
import com.main.assistant.data.model.QuickPayComplete;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuickPayActivity extends Activity implements Handler.Callback, View.OnClickListener {
	private String merchantGId;
	private String payerGId;
	private String payerId;
	private String shortCardNumber;
	private String billSn;
	private String amount;
	private String payeeId;
	private String signature;
	private String billNote;
	private String ownerName;
	private String ownerIdType;
	private String ownerIdNumber;
	private String cardType;
	private String cardNumber;
	private String bankSafePhone;
	private String bankType;
	private String remark;
	/**
	 * Token taken from a CardBind response and sent only by firstConfirmPay, so it stays null
	 * until bindCard succeeds.
	 */
	private String bankToken;
	/**
	 * Token taken from an ExistCard response and sent only by confirmPay; the two paths read
	 * separate fields, so neither uses the other's token.
	 */
	private String bankTokenForExistCard;
	/**
	 * Placed into the MessageCode saved to SessionPrefs after each successful code request;
	 * nothing in this class changes it.
	 */
	private String verifyCode = "12345";

	/** 1 为ExistCard 2 为CardBind */
	private String activityWhat;
	private String bankPhone;

	private QuickPayComplete payComplete;
	private BankToken bankTokenResponse;
	private TextView orderValueView;
	private TextView feeExplainView;
	private TextView priceView;
	private Button submitButton;
	private EditText codeEdit;
	private Button codeButton;
	private LinearLayout backLayout;
	private TextView titleView;
	private String extraText;

	/**
	 * Null means no dialog is open; showProgress checks this so it never stacks a second dialog.
	 */
	private ProgressDialog progressDialog;

	private final String existCardUrl = "https://app.assistant-host.example/API/Pay/Person/ExistCard";
	private final String confirmPayUrl = "https://app.assistant-host.example/API/Pay/Person/ConfirmPay";
	private final String firstConfirmPayUrl = "https://app.assistant-host.example/API/Pay/Person/FirstConfirmPay";
	private final String cardBindUrl = "https://app.assistant-host.example/API/Pay/Person/CardBind";

	private String TAG = "QuickPayActivity";

	/**
	 * Seconds left before the code button works again; the Timer thread decrements it and the UI
	 * thread resets it to 60 when the count ends.
	 */
	private int countdown = 60;

	private long lastSendTime;

	/**
	 * Reads every extra before initViews, because initViews puts billSn, billNote and amount
	 * straight into TextViews; an absent extra leaves its field null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickpay);
		merchantGId = getIntent().getStringExtra("120101000000001");
		payerGId = getIntent().getStringExtra("PayerGId");
		payerId = getIntent().getStringExtra("PayerId");
		bankType = getIntent().getStringExtra("bankType");
		shortCardNumber = getIntent().getStringExtra("ShortCardNumber");
		billSn = getIntent().getStringExtra("BillSN");
		amount = getIntent().getStringExtra("Amount");
		payeeId = getIntent().getStringExtra("PayeeId");
		signature = getIntent().getStringExtra("Signature");
		billNote = getIntent().getStringExtra("BillNote");
		activityWhat = getIntent().getStringExtra("Activity_what");
		ownerName = getIntent().getStringExtra("OwnerName");
		ownerIdType = getIntent().getStringExtra("OwnerIdType");
		ownerIdNumber = getIntent().getStringExtra("OwnerIdNumber");
		cardType = getIntent().getStringExtra("CardType");
		cardNumber = getIntent().getStringExtra("CardNumber");
		bankSafePhone = getIntent().getStringExtra("BankSafePhone");
		bankType = getIntent().getStringExtra("bankType");
		bankPhone = getIntent().getStringExtra("bankPhone");
		initViews();
	}

	/**
	 * Binds the top bar and form views and routes four views to onClick; codeEdit matches no case
	 * there, so clicking it triggers nothing beyond normal editing.
	 */
	private void initViews() {

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("支付");
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

		orderValueView = (TextView) findViewById(R.id.tv_quickpay_ordervalue);
		feeExplainView = (TextView) findViewById(R.id.tv_quickpay_fee_explain_value);
		priceView = (TextView) findViewById(R.id.tv_quickpay_pricevalue);
		submitButton = (Button) findViewById(R.id.btn_quickpay_submit);
		codeEdit = (EditText) findViewById(R.id.et_insertcode);
		codeButton = (Button) findViewById(R.id.btn_quickpay_yanzhengma);

		backLayout.setVisibility(View.VISIBLE);
		orderValueView.setText(billSn);
		feeExplainView.setText(billNote);
		priceView.setText(amount);
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		codeEdit.setOnClickListener(this);
		codeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// activityWhat must be non-null or the equals calls throw; any value other than "1" or "2"
		// makes both the code and submit buttons do nothing.
		switch (v.getId()) {
		case R.id.btn_quickpay_yanzhengma://如果是第一次快捷支付则请求BankToken 如果卡已绑定过则请求ExistCard
			if (activityWhat.equals("1")) {
				checkExistCard();
			}
			if (activityWhat.equals("2")) {
				bindCard();
			}
			break;
		case R.id.btn_quickpay_submit:
			// Because || short-circuits, any non-empty entry is submitted, and isValidCode is
			// evaluated only when the field is empty.
			if (codeEdit.getText().length() > 0 || InputValidator.isValidCode(codeEdit.getText())) {
				if (activityWhat.equals("1")) {
					confirmPay();
				}
				if (activityWhat.equals("2")) {
					firstConfirmPay();
				}
			} else {
				ToastUtils.postShort("请您输入正确的验证码");
			}
			break;
		case R.id.topbar_back_lay:
			finish();
			break;
		}
	}

	/**
	 * Sends the new card's owner and bill details to CardBind with OwnerIdType fixed at "1" and
	 * CardType at "0". On a non-negative code it keeps the returned token for firstConfirmPay,
	 * records the send and starts the countdown. When offline it returns without any message.
	 */
	private void bindCard() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			// 发起请求
			Map<String, String> params = new HashMap<String, String>();
			params.put("MerchantGId", "120101000000001");
			params.put("PayerGId", SessionPrefs.getGzId(this));
			params.put("PayerId", payerId);
			params.put("OwnerName", ownerName);
			params.put("OwnerIdType", "1");
			params.put("OwnerIdNumber", ownerIdNumber);
			params.put("BankType", bankType);
			params.put("CardType", "0");
			params.put("CardNumber", cardNumber);
			params.put("BankSafePhone", bankSafePhone);
			params.put("Validate", "");
			params.put("CVV2", "");
			params.put("BillSN", billSn);
			params.put("BillNote", billNote);
			params.put("Amount", amount);
			params.put("PayeeId", payeeId);
			params.put("Signature", signature);
			NetUtil.post(cardBindUrl, params, new NetUtil.RequestCallback() {
				@Override
				public void onSuccess2(String json) {
					bankTokenResponse = GsonUtils.fromJson(json, BankToken.class);
					// A code of zero or more counts as success, and that branch reads
					// getData().getBankToken(), so it relies on a success reply carrying a data
					// object.
					if (bankTokenResponse.getCode() >= 0) {
						bankToken = bankTokenResponse.getData().getBankToken();
						dismissProgress();
						showCodeSentDialog();
						lastSendTime = System.currentTimeMillis();// 第一次点击发送之后，再次获取验证码，需要时间间隔
						MessageCode messageCode = new MessageCode(verifyCode, bankSafePhone, System.currentTimeMillis());
						SessionPrefs.saveMessageCode(QuickPayActivity.this, messageCode);
						startCountdown();
					} else {
						dismissProgress();
						showCodeFailedDialog();// send verification code
												// fail<0dialog
					}
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onError2(int code, Exception e) {
					dismissProgress();
					showCodeFailedDialog();// send verification code
											// fail<0dialog
				}
			});
		}
	}

	/**
	 * 首次快捷支付提交API
	 */
	private void firstConfirmPay() {
		// Repeats the CardBind fields and adds the typed code and the token from bindCard; unlike
		// bindCard it sends the OwnerIdType extra rather than a fixed value, and Signature is
		// empty. A negative code or a network error shows the failure dialog.
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("MerchantGId", "120101000000001");
			params.put("PayerGId", SessionPrefs.getGzId(this));
			params.put("PayerId", payerId);
			params.put("OwnerName", ownerName);
			params.put("OwnerIdType", ownerIdType);
			params.put("OwnerIdNumber", ownerIdNumber);
			params.put("BankType", bankType);
			params.put("CardNumber", cardNumber);
			params.put("BankSafePhone", bankSafePhone);
			params.put("Validate", "");
			params.put("CVV2", "");
			params.put("BillSN", billSn);
			params.put("BillNote", billNote);
			params.put("Amount", amount);
			params.put("PayeeId", payeeId);
			params.put("PhoneDynamicPwd", codeEdit.getText().toString());
			params.put("BankToken", bankToken);
			params.put("Signature", "");
			NetUtil.post(firstConfirmPayUrl, params, new NetUtil.RequestCallback() {
				@Override
				public void onSuccess2(String json) {
					payComplete = GsonUtils.fromJson(json, QuickPayComplete.class);
					if (payComplete.getCode() >= 0) {
						showPaySuccessDialog();
						dismissProgress();
					} else {
						showPayFailedDialog();
						dismissProgress();
					}
				}
				@Override
				public void onFinish() { }
				@Override
				public void onError2(int code, Exception e) {
					dismissProgress();
					showPayFailedDialog();
				}
			});
		}
	}
	
	/**
	 * 快捷支付提交API
	 */
	private void confirmPay() {
		// Identifies the card by ShortCardNumber and sends the ExistCard token with the typed
		// code; PayerGId comes from the PayerGId extra here, while the other three requests read
		// SessionPrefs.getGzId. It is the only request method that shows a toast when the network
		// is unavailable.
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("MerchantGId", "120101000000001");
			params.put("PayerGId", payerGId);
			params.put("PayerId", payerId);
			params.put("ShortCardNumber", shortCardNumber);
			params.put("BillSN", billSn);
			params.put("Amount", amount);
			params.put("PayeeId", payeeId);
			params.put("PhoneDynamicPwd", codeEdit.getText().toString());
			params.put("BankToken", bankTokenForExistCard);
			params.put("Signature", "");
			NetUtil.post(confirmPayUrl, params, new NetUtil.RequestCallback() {
				@Override
				public void onSuccess2(String json) {
					// Progress is dismissed before parsing, so the failure branch's later
					// dismissProgress finds no dialog and does nothing.
					dismissProgress();
					payComplete = GsonUtils.fromJson(json, QuickPayComplete.class);
					if (payComplete.getCode() >= 0) {
						showPaySuccessDialog();
					} else {
						dismissProgress();
						showPayFailedDialog();
					}
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onError2(int code, Exception e) {
					dismissProgress();
					showPayFailedDialog();
				}
			});
		} else {
			ToastUtils.postShort("网络异常，请重试");
		}
	}

	/**
	 * Asks ExistCard to send a code for the stored card named by BankType and ShortCardNumber; on
	 * success it keeps the returned token for confirmPay, records the send time and starts the
	 * countdown.
	 */
	private void checkExistCard() {
		if (AppUtils.isNetworkAvailable()) {
			showProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("MerchantGId", "120101000000001");
			params.put("PayerGId", SessionPrefs.getGzId(this));
			params.put("PayerId", payerId);
			params.put("BankType", bankType);
			params.put("ShortCardNumber", shortCardNumber);
			params.put("BillSN", billSn);
			params.put("Amount", amount);
			params.put("PayeeId", payeeId);
			params.put("Signature", "");
			NetUtil.post(existCardUrl, params, new NetUtil.RequestCallback() {
				@Override
				public void onSuccess2(String json) {
					dismissProgress();
					bankTokenResponse = GsonUtils.fromJson(json, BankToken.class);
					// A negative code leaves bankTokenForExistCard unchanged, so a token from an
					// earlier successful request is still the one confirmPay sends.
					if (bankTokenResponse.getCode() >= 0) {
						showCodeSentDialog();// send verification code
												// successfully dialog
						bankTokenResponse = GsonUtils.fromJson(json, BankToken.class);
						bankTokenForExistCard = bankTokenResponse.getData().getBankToken();
						lastSendTime = System.currentTimeMillis();
						MessageCode messageCode = new MessageCode(verifyCode, bankSafePhone, System.currentTimeMillis());
						SessionPrefs.saveMessageCode(QuickPayActivity.this, messageCode);
						startCountdown();
					} else {
						showCodeFailedDialog();// send verification code
												// fail<0dialog
						dismissProgress();
					}
				}
				@Override
				public void onFinish() {

				}
				@Override
				public void onError2(int code, Exception e) {
					dismissProgress();
					showCodeFailedDialog();
				}
			});
		}

	}

	/**
	 * Disables the code button and starts a Timer that ticks at once and then every 1000 ms on a
	 * background thread. Starting from 60, ticks 1 to 59 decrement and post what=0, so the button
	 * shows 59 down to 1; tick 60, at about 59 s, sees 1, triggers what=1 and cancels the timer.
	 */
	private void startCountdown() {
		codeButton.setEnabled(false);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This branch calls handleMessage directly on the timer thread rather than posting
				// to handler, so case 1 must do its UI work through runOnUiThread.
				if (countdown <= 1) {
					Message msg = new Message();
					msg.what = 1;
					handleMessage(msg);
					timer.cancel();
				} else {
					countdown--;
					Message msg = new Message();
					msg.what = 0;
					// Posting through handler makes case 0's setText run on the looper of the
					// thread that built the handler.
					handler.sendMessage(msg);
				}
			}
		}, 0, 1000);
	}

	/**
	 * Shown with cancelable false, so Back cannot close it; only dismissProgress does.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "请稍等...", true, false);
		}

	}

	/**
	 * Clearing the reference lets the next showProgress build a fresh dialog; if the dialog is not
	 * showing, the reference is kept.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Serves both handler and the timer: what=0 shows the current countdown on the button, and
	 * what=1 re-enables it, resets countdown to 60 and restores the label. Returning false lets
	 * Handler go on to its own handleMessage, which does nothing by default.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			codeButton.setText(countdown + "");
			break;
		case 1:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					codeButton.setEnabled(true);
					countdown = 60;
					codeButton.setText(getResources().getString(R.string.huo_qu_yan_zheng_ma));
				}
			});
			break;
		}
		return false;
	}

	/**
	 * As a field initializer it runs while the Activity is constructed, before onCreate, and it
	 * uses this Activity as its Callback.
	 */
	private Handler handler = new Handler(this);

	/**
	 * Purely informational; pressing OK only closes the dialog and leaves the form as it was.
	 */
	private void showCodeSentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("已发送验证码");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showCodeFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("发送验证码失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * OK calls finish before starting Service_item_project, so Back from there does not return to
	 * this payment form.
	 */
	private void showPaySuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("支付成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				Intent intent = new Intent();
				intent.setClass(QuickPayActivity.this, Service_item_project.class);
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * Leaves the form and the stored bank token as they are, so the user can submit again without
	 * requesting a new code.
	 */
	private void showPayFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("支付失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
