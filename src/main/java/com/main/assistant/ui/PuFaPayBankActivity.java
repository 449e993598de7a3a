/*
 * Lets the user pick a bank, then submits one of five fee payments through a chain of three POST
 * requests before handing off to a payment screen. onCreate reads the fee type from the "state"
 * extra, loads the matching extras into fields, wires the views and fills the picker list from a
 * JSON string resource. On submit, onClick chooses a direct or other-bank variant by the selected
 * name. Every variant posts to the token endpoint, then to subUserInfo, then to a fee-specific
 * endpoint, and each step starts inside the previous step's success callback. Fields such as guid,
 * tokenId, merchantNo and shopName are written by earlier callbacks and read by later ones, and
 * the loading dialog opened at the start is hidden on every path that ends the chain.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.R;
import com.main.assistant.data.model.PuFaPayBank;
import com.main.assistant.data.model.PufaPayBean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.PickerDialogs;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuFaPayBankActivity extends Activity implements View.OnClickListener{
	// region 全局字段
	private String bankCode;
	/**
	 * Name picked in showBankPicker. It stays null until the first pick, and onClick rejects that
	 * case with a prompt instead of submitting.
	 */
	private String selectedBank;
	private LinearLayout backLayout;
	private TextView titleView;
	/**
	 * bankClickView opens the picker and then shows the chosen name. bankChoseView is looked up in
	 * initViews but gets no listener.
	 */
	private TextView bankChoseView, bankClickView;
	private ImageView bankIcon;
	private Button submitButton;
	//region 业务字段
	private String tokenId;
	/**
	 * merchantNo and shopName are copied from a successful token response and later joined into
	 * the "erji" extra of the payment screen.
	 */
	private String merchantNo;
	private String shopName;
	/**
	 * Read from the "spname" extra only for the property fee and forwarded only by
	 * submitPropertyFee. Every other path sends an empty string in its place.
	 */
	private String productName;
	/**
	 * Property fee amount from the "qian" extra. The other fee types keep their own amount fields
	 * and leave this one null.
	 */
	private String amount;
	private String paymentType2 = "MPER";
	/**
	 * A fresh random UUID is stored here at the start of every submit. It is sent both to the
	 * token request and to subUserInfo, so the two calls carry the same value.
	 */
	private String guid; //获取token的唯一标识
	/**
	 * Parsed token response of the latest submit. Each new submit overwrites it inside its first
	 * callback.
	 */
	private PufaPayBean payResult;
	private String userName;
	/**
	 * The three address parts are sent to the token endpoint. Each loader reads them from extras
	 * whose keys carry a fee-specific suffix.
	 */
	private String addressFirst, addressSecond, addressThird;
	/**
	 * Null whenever no dialog is showing, because hideLoading drops the reference after
	 * cancelling; showLoading then builds a new one.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * All seven endpoint strings share one base, the service file name from UrlTools.FileName and
	 * an operation name from UrlTools.InterfacePuFaPay. Only the operation part differs between
	 * them.
	 */
	private final String  tokenUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.getToken;
	private final String subUserInfoUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.subUserInfo;
	private final String informationUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.information;
	private final String waterFeeUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.WaterFeeWXPay;
	private final String electricityFeeUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.ElctricityFeeWXPay;
	private final String halveFeeUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.HalveFeeWXPay;
	private final String fixedFeeUrl = "http://www.pay-service.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.FixedFeeWXPay;
	/**
	 * Property fee fields sent to the information endpoint. bId and customerId are also filled by
	 * the water, electricity and halve loaders and sent as b_id and c_id on those paths.
	 */
	private String bId, feeId, customerId, payName, startTime, endTime, duration, payMode;
	private String payCycleCount, payCycleUnit; //物业费独有字段
	private String waterPayAmount, waterFeeGuid; //水费独有字段
	private String  electricityGuid, electricityPayAmount; //电费独有字段
	private String halveGuid, orderGuid, halveAmount; //公摊费独有字段
	private String fixedChargesGuid, fixedAmount,fixedStart,fixedEnd; //固定费独有字段
	private String secondaryInfo; //二级信息
	private String logTag = "PuFaPayBankActivity:";
	//endregion
	private ArrayList<String> bankNames = new ArrayList<>();
	/**
	 * onClick compares these constants with selectedBank, and each match selects a bankCode for
	 * the other-bank paths.
	 */
	private static final String agriBankName = "中国农业银行";
	private static final String constructionBankName = "中国建设银行";
	private static final String bocBankName = "中国银行";
	private static final String cmbBankName = "招商银行";
	private static final String cibBankName = "兴业银行";
	private static final String cebBankName = "中国光大银行";
	private static final String cgbBankName = "广东发展银行";
	private static final String spdbBankName = "上海浦发银行";
	/**
	 * Read from the "state" extra in onCreate. loadIntentData and onClick call equals on it, so
	 * the extra must be present. A value outside the five listed loads no extras and submits
	 * nothing.
	 */
	private String feeType; //1.wuyefei 2.water 3.ele 4.hal:公摊费 5.fix:固定费
	// endregion
	//region 生命周期方法
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate (savedInstanceState);
		// The window feature has to be requested before setContentView; Android refuses feature
		// requests once content has been added.
		this.requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.activity_pufapay_allbank);
		// feeType must be set before loadIntentData, which chooses its loader by comparing this
		// value.
		feeType = getIntent().getStringExtra("state");
		loadIntentData();
		initViews ();
		// The names are loaded after the views, but the list is read only when the picker opens on
		// a click, so the order of these two calls does not matter.
		loadBankNames();
	}
	//endregion
	//region 视图方法
	private void initViews (){
		// Uses the shared top bar: the title and the back area are made visible here, and the
		// title text asks the user to select a bank.
		titleView = (TextView) findViewById (R.id.topbar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("选择银行");
		bankChoseView = (TextView) findViewById (R.id.tv_bankchose);
		bankClickView = (TextView) findViewById (R.id.tv_bankclick);
		submitButton = (Button) findViewById (R.id.btn_banksubmit);
		backLayout = (LinearLayout) findViewById (R.id.topbar_back_lay);
		backLayout.setVisibility (View.VISIBLE);
		// All three clickable views share this activity as their listener, and onClick tells them
		// apart by view id.
		backLayout.setOnClickListener (this);
		bankClickView.setOnClickListener (this);
		submitButton.setOnClickListener (this);
	}
	/**
	 * Parses the bankName string resource as a JSON object, takes its "bankname" array and lets
	 * Gson turn that array into BanknameBean objects, keeping only each name. For an array of
	 * three entries, bankNames ends up with three names in the same order. If the resource is not
	 * valid JSON or lacks the array, the JSONException is only printed and bankNames stays empty,
	 * so the picker opens with no options.
	 */
	private void loadBankNames (){
		Gson gs = new Gson ();
		String str = getResources ().getString (R.string.bankName);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject (str);
			JSONArray faultsArray = jsonObj.getJSONArray ("bankname");
			// The anonymous TypeToken subclass keeps the generic element type available at
			// runtime, so Gson builds BanknameBean objects rather than generic maps.
			ArrayList<PuFaPayBank.BanknameBean> userList = gs.fromJson (faultsArray.toString (), new TypeToken<ArrayList<PuFaPayBank.BanknameBean>> (){//转成list
				}.getType ());
			for(int i =0; i< userList.size (); i++){
				bankNames.add (userList.get (i).getName ());
			}
		} catch(JSONException e){
			e.printStackTrace ();
		}
	}
	/**
	 * Builds a new single-column picker through PickerDialogs on every call, with a title asking
	 * the user to choose a bank.
	 */
	public void showBankPicker(){
		OptionsPickerView bankPicker = PickerDialogs.createOptionsPicker (PuFaPayBankActivity.this, "请选择银行", new OptionsPickerView.OnOptionsSelectListener (){
			@Override
			public void onOptionsSelect (int options1, int option2, int options3, View v){
				// options1 is the selected row index. It matches a position in bankNames because
				// that same list is passed to setPicker below.
				selectedBank = bankNames.get (options1);
				bankClickView.setText (selectedBank);
			}
		}).build ();
		bankPicker.setPicker (bankNames);
		bankPicker.show ();
	}
	//endregion
	//region 逻辑
	// 收款接口
	// region 物业费
	private void submitPropertyFee (){
		// The dialog is shown before the network check, so the no-network branch at the end has to
		// hide it again.
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			// A new guid is made for each attempt, so a retry after a failure starts a fresh token
			// request under a new value.
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			// Step one of three: request a payment token, using the user and merchant ids from
			// session prefs plus the loaded address parts and name.
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson(result,PufaPayBean.class);
					// A state of "0" is the only response that continues the chain. Any other
					// state shows a failure toast in the second check below.
					if(payResult.getState (). equals("0")){
						// Token, merchant number and shop name are kept in fields because the
						// nested callbacks and the final Intent read them later.
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "物业费");
						// Appending an empty string makes the amount the String value the params
						// map requires.
						params.put ("money", amount+"");
						// Step two reports the fee type label and amount under the same guid and
						// token. The response body is not inspected; any success callback moves on
						// to step three.
						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<> ();
								params1.put ("b_id", bId);
								params1.put ("amount", amount+"");
								params1.put ("fee_id", feeId);
								params1.put ("payname", payName);
								params1.put ("name", userName);
								params1.put ("c_id", customerId);
								params1.put ("starttime", startTime);
								params1.put ("endtime", endTime);
								params1.put ("longs", duration);
								params1.put ("mode", payMode);
								params1.put ("PayCycleCount", payCycleCount);
								params1.put ("PayCycleUnit", payCycleUnit);
								params1.put ("tokenid", tokenId);

								// Step three sends the property fee details loaded from the
								// Intent, tied to the token from step one.
								NetUtil.post (informationUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										// The payment screen starts only after all three posts
										// succeed. It receives the token, the amount, the product
										// name and the merchant text.
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", amount);
										toPay.putExtra ("spname", productName);
										// Plain string concatenation: a merchant number "1001" and
										// a shop name "Shop" give "1001Shop".
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayActivity.class);
										startActivity (toPay);
										// The dialog is hidden after startActivity, so it stays up
										// until the handoff has been issued.
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										// A failure at any step shows a retry toast and hides the
										// dialog here, because onFinish is empty and no later step
										// will run.
										ToastUtils.postLong ("提交支付信息失败，请重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					// This runs after the success branch. payResult is not changed in between, so
					// it fires exactly when the first check failed.
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			// With no network the dialog is closed and nothing else happens; no message is shown.
			hideLoading ();
		}
	}

	/**
	 * Same three-step chain as submitPropertyFee, but it ends on PuFaPayOtherBank. It adds the
	 * "bank" extra carrying bankCode and sends "spname" empty.
	 */
	private void submitPropertyFeeOtherBank (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){

					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals("0")){
						tokenId = payResult.getTokenid ().toString ();
						// String.valueOf is left out here; the value stored is the same String
						// that submitPropertyFee stores.
						merchantNo = payResult.getShanghuhao ().toString ();
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "物业费");
						params.put ("money", amount+"");
						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){

								Map<String, String> params1 = new HashMap<> ();
								params1.put ("b_id", bId);
								params1.put ("amount", amount+"");
								params1.put ("fee_id", feeId);
								params1.put ("payname", payName);
								params1.put ("name", userName);
								params1.put ("c_id", customerId);
								params1.put ("starttime", startTime);
								params1.put ("endtime", endTime);
								params1.put ("longs", duration);
								params1.put ("mode", payMode);
								params1.put ("PayCycleCount", payCycleCount);
								params1.put ("PayCycleUnit", payCycleUnit);
								params1.put ("tokenid", tokenId);

								NetUtil.post (informationUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", amount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										// bankCode is read when this callback runs, not when the
										// chain started.
										toPay.putExtra ("bank", bankCode);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayOtherBank.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}
//endregion

	// 根据所选银行和费用类型提交收款
	@Override
	public void onClick (View v) {
		switch (v.getId ()) {
			case R.id.topbar_back_lay:
				finish ();
				break;
			case R.id.tv_bankclick:
				showBankPicker ();
				break;
			case R.id.btn_banksubmit:
				// A null or empty selection never reaches any submit method; only a prompt to
				// choose a bank is shown.
				if (selectedBank != null && selectedBank.length () > 0) {
					// This name takes the direct path, which launches PuFaPayActivity and sends no
					// bank code.
					if (selectedBank.equals ("上海浦发银行")) {
						// The five fee checks are separate ifs, but feeType can equal only one
						// value, so at most one submit runs per click.
						if (feeType.equals("wuyefei"))
							submitPropertyFee (); //提交物业费收款接口
						if (feeType.equals("water"))
							submitWaterFee ();
						if (feeType.equals("ele"))
							submitElectricityFee ();
						if (feeType.equals("hal"))
							submitHalveFee ();
						if (feeType.equals("fix"))
							submitFixedFee ();
					}
					// Each other recognised bank sets its code first, then runs the OtherBank
					// variant for the current fee type.
					if (selectedBank.equals (agriBankName)) {
						bankCode = "abc";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}

					if (selectedBank.equals (constructionBankName)) {
						bankCode = "ccb";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
					if (selectedBank.equals (bocBankName)) {
						bankCode = "boc";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
					if (selectedBank.equals (cmbBankName)) {
						bankCode = "cmb";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
					if (selectedBank.equals (cibBankName)) {
						bankCode = "cib";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
					if (selectedBank.equals (cebBankName)) {
						bankCode = "ceb";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
					// This is the last bank branch. A selected name that matches none of them
					// starts no request, shows no dialog and gives no message.
					if (selectedBank.equals (cgbBankName)) {
						bankCode = "cgb";
						if (feeType.equals("wuyefei"))
							submitPropertyFeeOtherBank();
						if (feeType.equals("water"))
							submitWaterFeeOtherBank();
						if (feeType.equals("ele"))
							submitElectricityFeeOtherBank();
						if (feeType.equals("hal"))
							submitHalveFeeOtherBank();
						if (feeType.equals("fix"))
							submitFixedFeeOtherBank();
					}
				} else {
					ToastUtils.postLong ("请您选择银行");
				}
				break;
		}
	}

	// 收款接口
	// region 水费
	private void submitWaterFee() {
		// Water fee version of the chain. The amount comes from waterPayAmount, and step three
		// posts the water GUID and paid amount to the water endpoint.
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post(tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						// Water fee label, sent to subUserInfo together with the water amount so
						// step two matches the amount posted in step three.
						params.put ("type", "水费");
						params.put ("money", waterPayAmount);

						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<>();
								// The GUID and amount come from the water extras. c_id and b_id
								// carry customerId and bId as read by loadWaterFeeExtras.
								params1.put ("WaterFee_GUID", waterFeeGuid);
								params1.put ("WaterFee_PayActual", waterPayAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);

								NetUtil.post (waterFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent();
										toPay.putExtra ("tokenid", tokenId);
										// The "qian" extra carries the water amount here, so the
										// payment screen receives the same value that was posted.
										toPay.putExtra ("qian", waterPayAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayActivity.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息失败，请重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}

	/**
	 * Other-bank variant of submitWaterFee. It sends identical requests and ends on
	 * PuFaPayOtherBank with the bank code added.
	 */
	private void submitWaterFeeOtherBank (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "水费");
						params.put ("money", waterPayAmount);
						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<> ();
								params1.put ("WaterFee_GUID", waterFeeGuid);
								params1.put ("WaterFee_PayActual", waterPayAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);

								NetUtil.post (waterFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", waterPayAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										// bankCode is taken at callback time, as on every
										// other-bank path.
										toPay.putExtra ("bank", bankCode);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayOtherBank.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}
	//endregion

	// 收款接口
	// region 电费
	private void submitElectricityFee (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						// Electricity fee label, paired with the same amount that step three
						// posts.
						params.put ("type", "电费");
						params.put ("money", electricityPayAmount);

						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<> ();
								// customerId and bId here hold the values that
								// loadElectricityFeeExtras read from the _ele keys.
								params1.put ("Electricity_GUID", electricityGuid);
								params1.put ("Electricity_PayActual", electricityPayAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);

								NetUtil.post (electricityFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", electricityPayAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayActivity.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息失败，请重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}

	/**
	 * Other-bank variant of submitElectricityFee. It sends identical requests, then passes
	 * bankCode to PuFaPayOtherBank.
	 */
	private void submitElectricityFeeOtherBank (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post  (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){

					payResult = GsonUtils.fromJson(result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "电费");
						params.put ("money", electricityPayAmount);
						NetUtil.post  (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){

								Map<String, String> params1 = new HashMap<> ();
								params1.put ("Electricity_GUID", electricityGuid);
								params1.put ("Electricity_PayActual", electricityPayAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);
								NetUtil.post  (electricityFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", electricityPayAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.putExtra ("bank", bankCode);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayOtherBank.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}
	//endregion

	// 收款接口
	// region 公摊费
	private void submitHalveFee (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "公摊费");
						params.put ("money", halveAmount);

						NetUtil.post  (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<> ();
								params1.put ("Halve_GUID", halveGuid);
								// orderGuid comes from the "GUID" extra. loadFixedFeeExtras fills
								// the same field for the fixed fee path.
								params1.put ("GUID", orderGuid);
								params1.put ("Halve_OrderPayActual", halveAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);
								NetUtil.post (halveFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", halveAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayActivity.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}

	/**
	 * Other-bank variant of submitHalveFee. It sends the same three requests and ends on
	 * PuFaPayOtherBank with the bank code.
	 */
	private void submitHalveFeeOtherBank (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "公摊费");
						params.put ("money", halveAmount);

						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<>();
								params1.put ("Halve_GUID", halveGuid);
								params1.put ("GUID", orderGuid);
								params1.put ("Halve_OrderPayActual", halveAmount);
								params1.put ("c_id", customerId);
								params1.put ("b_id", bId);
								params1.put ("tokenid", tokenId);

								NetUtil.post (halveFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", halveAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.putExtra ("bank", bankCode);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayOtherBank.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}
	//endregion

	// 收款接口
	// region 固定费
	private void submitFixedFee (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "固定费");
						params.put ("money", fixedAmount);

						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<>();
								params1.put ("Fixed_ChargesGUID", fixedChargesGuid);
								params1.put ("GUID", orderGuid);
								params1.put ("Fixed_OrderPayActual", fixedAmount);
								params1.put ("Fixed_OrderStart", fixedStart);
								params1.put ("Fixed_OrderEnd", fixedEnd);
								// c_id and b_id come from SessionPrefs on this path, because
								// loadFixedFeeExtras fills neither customerId nor bId.
								params1.put ("c_id", SessionPrefs.getId(PuFaPayBankActivity.this));
								params1.put ("b_id", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
								params1.put ("tokenid", tokenId);

								NetUtil.post (fixedFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", fixedAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayActivity.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}

	/**
	 * Other-bank variant of submitFixedFee. It also takes c_id and b_id from SessionPrefs and
	 * passes bankCode to PuFaPayOtherBank.
	 */
	private void submitFixedFeeOtherBank (){
		showLoading ();
		if(AppUtils.isNetworkAvailable ()){
			guid = UUID.randomUUID ().toString ();
			Map<String, String> params1 = new HashMap<> ();
			params1.put ("guid", guid);
			params1.put ("userid", SessionPrefs.getId(PuFaPayBankActivity.this));
			params1.put ("bid", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
			params1.put ("address_f", addressFirst);
			params1.put ("address_s", addressSecond);
			params1.put ("address_t", addressThird);
			params1.put ("name", userName);
			NetUtil.post (tokenUrl, params1, new NetUtil.RequestCallback (){
				@Override
				public void onSuccess2 (String result){
					payResult = GsonUtils.fromJson (result, PufaPayBean.class);
					if(payResult.getState ().equals ("0")){
						tokenId = payResult.getTokenid ().toString ();
						merchantNo = String.valueOf (payResult.getShanghuhao ().toString ());
						shopName = payResult.getShopName ().toString ();
						Map<String, String> params = new HashMap<> ();
						params.put ("guid", guid);
						params.put ("tokenid", tokenId);
						params.put ("type", "固定费");
						params.put ("money", fixedAmount);
						NetUtil.post (subUserInfoUrl, params, new NetUtil.RequestCallback (){
							@Override
							public void onSuccess2 (String result){
								Map<String, String> params1 = new HashMap<> ();
								params1.put ("Fixed_ChargesGUID", fixedChargesGuid);
								params1.put ("GUID", orderGuid);
								params1.put ("Fixed_OrderPayActual", fixedAmount);
								params1.put ("Fixed_OrderStart", fixedStart);
								params1.put ("Fixed_OrderEnd", fixedEnd);
								// Session-derived ids are used here for the same reason as in
								// submitFixedFee.
								params1.put ("c_id", SessionPrefs.getId(PuFaPayBankActivity.this));
								params1.put ("b_id", SessionPrefs.getMarchantsId(PuFaPayBankActivity.this));
								params1.put ("tokenid", tokenId);

								NetUtil.post (fixedFeeUrl, params1, new NetUtil.RequestCallback (){
									@Override
									public void onSuccess2 (String result){
										Intent toPay = new Intent ();
										toPay.putExtra ("tokenid", tokenId);
										toPay.putExtra ("qian", fixedAmount);
										toPay.putExtra ("spname", "");
										toPay.putExtra ("erji", merchantNo + shopName);
										toPay.putExtra ("bank", bankCode);
										toPay.setClass (PuFaPayBankActivity.this, PuFaPayOtherBank.class);
										startActivity (toPay);
										hideLoading ();
									}

									@Override
									public void onError2 (int errorCode, Exception e){
										ToastUtils.postLong ("提交支付信息有误，请您重新支付");
										hideLoading ();
									}

									@Override
									public void onFinish (){

									}
								});
							}

							@Override
							public void onError2 (int errorCode, Exception e){
								ToastUtils.postLong ("提交支付信息失败，请重新支付");
								hideLoading ();
							}

							@Override
							public void onFinish (){

							}
						});
					}
					if(!payResult.getState ().equals ("0")){
						ToastUtils.postLong ("支付失败");
						hideLoading ();
					}
				}

				@Override
				public void onError2 (int errorCode, Exception e){
					ToastUtils.postLong ("提交支付信息失败，请重新支付");
					hideLoading ();
				}

				@Override
				public void onFinish (){

				}
			});
		} else{
			hideLoading ();
		}
	}
	//endregion

	/**
	 * 加载中对话框显示
	 */
	private void showLoading() {
		// Creates the dialog lazily: after hideLoading sets the field to null, the next call
		// builds a new one instead of reusing it.
		if (loadingDialog == null) {
			// Empty title, a loading message, indeterminate, and not cancelable, so the user
			// cannot dismiss it with back while a chain is running.
			loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		} else {
			loadingDialog.show();
		}
	}

	/**
	 * 加载中对话框隐藏
	 */
	private void hideLoading() {
		// Cancels only a dialog that is showing, so calling this twice, or before any show, does
		// nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			// Clearing the reference lets showLoading create a fresh dialog next time.
			loadingDialog = null;
		}
	}

	// 从Intent中读取传来的信息
	//region 不同项目不同字段获取地方
	public void loadIntentData(){
		if(feeType.equals("wuyefei"))
			loadPropertyFeeExtras();
		if(feeType.equals("water"))
			loadWaterFeeExtras();
		if(feeType.equals("ele"))
			loadElectricityFeeExtras();
		if(feeType.equals("hal"))
			loadHalveFeeExtras();
		if(feeType.equals("fix"))
			loadFixedFeeExtras();
	}
	/**
	 * Property fee extras use unsuffixed keys, except for the address keys, which end in 1.
	 */
	private  void loadPropertyFeeExtras(){
		amount = getIntent().getStringExtra ("qian");
		productName = getIntent().getStringExtra ("spname");
		secondaryInfo = getIntent().getStringExtra ("erji");
		userName = getIntent().getStringExtra ("username");
		addressFirst = getIntent().getStringExtra ("address_f1");
		addressSecond = getIntent().getStringExtra ("address_s1");
		addressThird = getIntent().getStringExtra ("address_t1");
		// userName is read twice here; this later read of "username1" is the value that remains.
		userName = getIntent().getStringExtra ("username1");
		bId = getIntent().getStringExtra ("b_id");
		feeId = getIntent().getStringExtra ("fee_id");
		customerId = getIntent().getStringExtra ("c_id");
		payName = getIntent().getStringExtra ("payname");
		startTime = getIntent().getStringExtra ("starttime");
		endTime = getIntent().getStringExtra ("endtime");
		duration = getIntent().getStringExtra ("longs");
		payMode = getIntent().getStringExtra ("mode");
		payCycleCount = getIntent().getStringExtra ("PayCycleCount");
		payCycleUnit = getIntent().getStringExtra ("PayCycleUnit");
	}
	private  void loadWaterFeeExtras(){
		// Water keys carry a _water suffix, and customerId is taken from "userid_water" and bId
		// from "bid_water".
		waterFeeGuid = getIntent().getStringExtra ("WaterFee_GUID");
		userName = getIntent().getStringExtra ("name_water");
		addressFirst = getIntent().getStringExtra ("address_f_water");
		addressSecond = getIntent().getStringExtra ("address_s_water");
		addressThird = getIntent().getStringExtra ("address_t_water");
		bId = getIntent().getStringExtra ("bid_water");
		customerId = getIntent().getStringExtra ("userid_water");
		waterPayAmount = getIntent().getStringExtra ("WaterFee_PayActual");
	}
	/**
	 * Electricity keys carry an _ele suffix. customerId comes from "userid_ele" and bId from
	 * "b_id_ele".
	 */
	private  void loadElectricityFeeExtras(){
		addressFirst = getIntent().getStringExtra ("address_f_ele");
		addressSecond = getIntent().getStringExtra ("address_s_ele");
		addressThird = getIntent().getStringExtra ("address_t_ele");
		userName = getIntent().getStringExtra ("name_ele");
		bId = getIntent().getStringExtra ("b_id_ele");
		customerId = getIntent().getStringExtra ("userid_ele");
		electricityGuid = getIntent().getStringExtra ("Electricity_GUID");
		electricityPayAmount = getIntent().getStringExtra ("Electricity_PayActual");
	}
	private  void loadHalveFeeExtras(){
		addressFirst = getIntent().getStringExtra ("address_f_hal");
		addressSecond = getIntent().getStringExtra ("address_s_hal");
		addressThird = getIntent().getStringExtra ("address_t_hal");
		// The halve loader reads the name from "user_name", a key none of the other loaders use.
		userName = getIntent().getStringExtra ("user_name");
		bId = getIntent().getStringExtra ("b_id_hal");
		customerId = getIntent().getStringExtra ("userid_hal");
		halveGuid = getIntent().getStringExtra ("Halve_GUID");
		orderGuid = getIntent().getStringExtra ("GUID");
		halveAmount = getIntent().getStringExtra ("Halve_OrderPayActual");
	}
	/**
	 * Reads no bId or customerId; both fixed fee submit methods take those values from
	 * SessionPrefs instead.
	 */
	private  void loadFixedFeeExtras(){
		addressFirst = getIntent().getStringExtra ("address_f_fix");
		addressSecond = getIntent().getStringExtra ("address_s_fix");
		addressThird = getIntent().getStringExtra ("address_t_fix");
		userName = getIntent().getStringExtra ("username");
		orderGuid = getIntent().getStringExtra ("GUID");
		fixedChargesGuid = getIntent().getStringExtra ("Fixed_ChargesGUID");
		fixedAmount = getIntent().getStringExtra ("Fixed_OrderPayActual");
		fixedStart = getIntent().getStringExtra ("Fixed_OrderStart");
		fixedEnd = getIntent().getStringExtra ("Fixed_OrderEnd");
	}
	//endregion
	//endregion


}
