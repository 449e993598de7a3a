/*
 * Shows one bill (a Halve order, a water fee or an electricity fee, picked by the "type" extra
 * "hal", "water" or "ele") and lets the user pay it. onCreate reads the intent extras, picks the
 * matching pair of WX and yl endpoints, and fills payParams, which both payment requests post.
 * Tapping pay first asks which methods the merchant has enabled. handleMessage turns that reply
 * into a bottom dialog, and each choice either fetches a token or tn and hands it to the payment
 * SDK, or forwards the bill to PuFaPayBankActivity. UnionPay results arrive in onActivityResult
 * and WX results as broadcasts, and a successful payment from either finishes with result code 1.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.PufaPayBean;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.model.YLMessage;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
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
 * Implements Handler.Callback so that the HTTP callbacks can post their results as Messages (what
 * 0, 1 or 2), which handleMessage then handles on the handler's thread.
 */
public class Service_hal_water_ele_pay extends BaseActivity implements Handler.Callback {
    ImageView backButton;
    TextView titleText;
    LinearLayout topBarBackLayout;

    LinearLayout halveLayout;
    LinearLayout eleLayout;
    LinearLayout waterLayout;
    TextView nameText;
    TextView priceText;
    TextView timeText;
    TextView descText;
    TextView halveTotalText;
    TextView halveCountText;
    TextView eleCountText;
    TextView eleUnitPriceText;
    TextView waterCountText;
    TextView waterPriceStressText;
    TextView waterTotalStressText;
    TextView waterUnitPriceText;
    TextView totalMoneyText;
    TextView payText;

    String itemName;
    String money;
    String description;
    String time;
    String serviceType;
    /**
     * Taken from the "id" extra and posted under the type's own GUID key (Halve_GUID,
     * WaterFee_GUID or Electricity_GUID).
     */
    String orderId;
    /**
     * Only filled for type "hal", where it is posted as "GUID" alongside orderId.
     */
    String halveGuid;
    String userId;
    String businessId;
    /**
     * The amount actually charged; it is shown in totalMoneyText and posted under the type's
     * PayActual key.
     */
    String totalMoney;

    // 供电
    String eleCount;
    String eleUnit;
    private String addressFirstEle;
    private String addressSecondEle;
    private String addressThirdEle;
    private String userNameEle;

    // Halve
    String halveCount;
    String halveTotal;
    private String addressFirstHal;
    private String addressSecondHal;
    private String addressThirdHal;
    private String userNameHal;

    // 水务
    String waterUnit;
    String waterCount;
    String waterPriceStress;
    String waterTotalStress;
    String addressFirst;
    String addressSecond;
    String addressThird;
    String userName;

    Dialog popupDialog;

    // 支付方式列表的请求地址
    private final String passListUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" +
            UrlTools.InterfaceUnionPay.Pass_List;
    //Halve微信支付请求地址
    private final String halveWxUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.HalveFeeWXPay;
    //Halve银联支付请求地址
    private final String halveYlUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.HalveFeeYLPay;
    //水务微信支付请求地址
    private final String waterWxUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.WaterFeeWXPay;
    //水务银联支付请求地址
    private final String waterYlUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.WaterFeeYLPay;
    //供电微信支付请求地址
    private final String eleWxUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.ElctricityFeeWXPay;
    //供电银联支付请求地址
    private final String eleYlUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.Payment + ".asmx/" +
            UrlTools.InterfacePayment.ElctricityFeeYLPay;
    //浦发的获取用户token接口地址
    private final String getTokenUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" +
            UrlTools.InterfacePuFaPay.getToken;
    //浦发提交支付信息接口地址
    private final String subUserInfoUrl = "http://www.payhost.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" +
            UrlTools.InterfacePuFaPay.subUserInfo;
    /**
     * Set once in onCreate from the type's endpoint pair, so requestWxPay and requestYlPay post to
     * the service that matches the bill shown.
     */
    private String wxPayUrl;
    private String ylPayUrl;
    private PufaPayBean pufaPayBean;
    private String placeholderText;

    private String logTag = "Service_hal_water_ele_pay:";
    private IntentFilter receiverFilter;
    private PayResultReceiver payResultReceiver;
    /**
     * Request body shared by the WX and yl requests, so both charge the same order with the same
     * amount; onCreate replaces this instance before filling it.
     */
    Map<String, String> payParams = new HashMap<>();
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
     */
    String payMode = "00";

    Gson gson = new Gson();
    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so the
     * messages posted from the network callbacks are handled on that thread.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_hal_water_ele_pay);
        // Must run before the type branch below, because that branch changes the visibility of the
        // layouts looked up here.
        initViews();

        // 电费的数据
        addressFirstEle = getIntent().getStringExtra("address_f_ele");
        addressSecondEle = getIntent().getStringExtra("address_s_ele");
        addressThirdEle = getIntent().getStringExtra("address_t_ele");
        userNameEle = getIntent().getStringExtra("username_ele");

        // Halve
        addressFirstHal = getIntent().getStringExtra("address_f_hal");
        addressSecondHal = getIntent().getStringExtra("address_s_hal");
        addressThirdHal = getIntent().getStringExtra("address_t_hal");
        userNameHal = getIntent().getStringExtra("username_hal");

        // 水费
        addressFirst = getIntent().getStringExtra("address_f");
        addressSecond = getIntent().getStringExtra("address_s");
        addressThird = getIntent().getStringExtra("address_t");
        userName = getIntent().getStringExtra("username");

        itemName = getIntent().getStringExtra("name");
        description = getIntent().getStringExtra("dec");
        time = getIntent().getStringExtra("time");
        serviceType = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        totalMoney = getIntent().getStringExtra("totalmoney");
        businessId = SessionPrefs.getMarchantsId(this);
        userId = SessionPrefs.getId(this);
        // A fresh map, so each onCreate starts with only the keys for the current type.
        payParams = new HashMap<>();
        // Halve数据
        if (serviceType.equals("hal")) {
            halveLayout.setVisibility(View.VISIBLE);
            wxPayUrl = halveWxUrl;
            ylPayUrl = halveYlUrl;

            // The Halve bill reads "count" like the other types, and also "total" and "guid".
            halveTotal = getIntent().getStringExtra("total");
            halveCount = getIntent().getStringExtra("count");
            halveGuid = getIntent().getStringExtra("guid");
            payParams.put("Halve_GUID", orderId);
            payParams.put("GUID", halveGuid);
            payParams.put("Halve_OrderPayActual", totalMoney);
        }
        // 水费数据
        else if (serviceType.equals("water")) {
            waterLayout.setVisibility(View.VISIBLE);
            wxPayUrl = waterWxUrl;
            ylPayUrl = waterYlUrl;
            waterCount = getIntent().getStringExtra("count");
            waterTotalStress = getIntent().getStringExtra("totalstress");
            waterPriceStress = getIntent().getStringExtra("pricestress");
            waterUnit = getIntent().getStringExtra("unit");
            payParams.put("WaterFee_GUID", orderId);
            payParams.put("WaterFee_PayActual", totalMoney);
        }

        // 电费数据
        else if (serviceType.equals("ele")) {
            eleLayout.setVisibility(View.VISIBLE);
            wxPayUrl = eleWxUrl;
            ylPayUrl = eleYlUrl;

            eleCount = getIntent().getStringExtra("count");
            eleUnit = getIntent().getStringExtra("unit");


            payParams.put("Electricity_GUID", orderId);
            payParams.put("Electricity_PayActual", totalMoney);

        }

        // Added for every type after the branch: the user id and merchant id from SessionPrefs.
        payParams.put("c_id", userId);
        payParams.put("b_id", businessId);

        // The receiver is registered before the pay button can be used, so a WX result broadcast
        // cannot arrive unheard. onDestroy undoes this registration.
        registerPayReceiver();
        showDetails();
    }

    /**
     * Fills the shared fields first, then only the text views inside the layout made visible for
     * this type.
     */
    private void showDetails() {
        titleText.setText(itemName);

        nameText.setText(itemName);
        priceText.setText(money);
        timeText.setText(time);
        descText.setText(description);
        totalMoneyText.setText(totalMoney);

        if (serviceType.equals("hal")) {
            halveCountText.setText(halveCount);
            halveTotalText.setText(halveTotal);

        } else if (serviceType.equals("water")) {
            waterCountText.setText(waterCount);

            waterPriceStressText.setText(waterPriceStress);
            waterTotalStressText.setText(waterTotalStress);
            waterUnitPriceText.setText(waterUnit);
        } else if (serviceType.equals("ele")) {

            eleCountText.setText(eleCount);
            eleUnitPriceText.setText(eleUnit);
        }

    }


    /**
     * Looks up every view once and wires the two click handlers. The back area simply finishes,
     * with no result set.
     */
    private void initViews() {
        topBarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleText = (TextView) findViewById(R.id.topbar_title);
        halveLayout = (LinearLayout) findViewById(R.id.ll_halve);
        eleLayout = (LinearLayout) findViewById(R.id.ll_ele);
        waterLayout = (LinearLayout) findViewById(R.id.ll_water);

        nameText = (TextView) findViewById(R.id.tv_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        timeText = (TextView) findViewById(R.id.tv_time);
        descText = (TextView) findViewById(R.id.tv_dec);

        halveTotalText = (TextView) findViewById(R.id.tv_total_halve);
        halveCountText = (TextView) findViewById(R.id.tv_count_halve);

        eleCountText = (TextView) findViewById(R.id.tv_count_ele);
        eleUnitPriceText = (TextView) findViewById(R.id.tv_unitprice_ele);

        waterCountText = (TextView) findViewById(R.id.tv_count_water);
        waterPriceStressText = (TextView) findViewById(R.id.tv_pricestress_water);
        waterUnitPriceText = (TextView) findViewById(R.id.tv_unitprice_water);
        waterTotalStressText = (TextView) findViewById(R.id.tv_totalstress_water);
        totalMoneyText = (TextView) findViewById(R.id.tv_totalmoney);

        payText = (TextView) findViewById(R.id.tv_pay);

        topBarBackLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        topBarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap starts a new methods request, so repeated taps open repeated choosers.
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayMethods();
            }
        });

    }

    /**
     * The three actions here are the only ones PayResultReceiver tells apart.
     */
    private void registerPayReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
        receiverFilter.addAction("com.main.assistant.WXPAY_CANCLE");
        receiverFilter.addAction("com.main.assistant.WXPAY_FAIL");

        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, receiverFilter);
    }

    // 处理message
    @Override
    public boolean handleMessage(Message msg) {
        // what 0 comes from requestPayMethods, 1 from requestWxPay and 2 from requestYlPay. Each
        // case casts msg.obj to the type its sender put there.
        switch (msg.what) {
            case 0:
                final PayMethod payMethod_ = (PayMethod) msg.obj;
                boolean canWxPay;
                boolean canYlPay;
                boolean canPfPay;

                // Only the exact strings "True" or "true" enable a method. Any other value, such
                // as "1" or "TRUE", hides that button.
                canWxPay = payMethod_.getWeChat().equals("True") || payMethod_.getWeChat().equals("true");
                canYlPay = payMethod_.getUnionPay().equals("True") || payMethod_.getUnionPay().equals("true");
                canPfPay = payMethod_.getPufa().equals("True") || payMethod_.getPufa().equals("true");
                showPayChooser(payText, canWxPay, canYlPay, canPfPay);

                break;

            case 1://微信支付请求返回的数据

                String wxJson = (String) msg.obj;
                // The raw reply is wrapped as the value of "data" so that WX_pay_bean can read it
                // as its data list. For example, [{"state":"1",...}] becomes
                // {"data":[{"state":"1",...}]}.
                String wxJsonFull = "{\"data\":" + wxJson + "}";

                WX_pay_bean wxPayBean = null;
                try {
                    wxPayBean = gson.fromJson(wxJsonFull, WX_pay_bean.class);
                } catch (Exception e) {
                    ToastUtils.postShort(getResources().getString(R.string.server_error));
                }

                if (wxPayBean != null) {
                    List<WX_pay_bean.WX_pay_content> bodyList = wxPayBean.getData();
                    if (bodyList == null) bodyList = new ArrayList<>();
                    // Every entry whose state is "1" starts its own WX payment with its token_id.
                    // Null entries and entries with any other state are skipped.
                    for (int i = 0; i < bodyList.size(); i++) {
                        WX_pay_bean.WX_pay_content body = bodyList.get(i);

                        if (body != null && body.getState().equals("1")) {
                            String tokenId = body.getToken_id();
                            startWxPay(tokenId);
                        }
                    }
                }
                break;

            case 2://银联支付请求返回的数据
                String ylData = (String) msg.obj;
                // ylData is the tn order number returned by the backend. Null or "0" is treated as
                // a failed order and only shows a toast.
                if (null != ylData && !ylData.equals("0")) {
                    // 此处的ylData为后台返回的订单号tn
                    startUnionPay(Service_hal_water_ele_pay.this, ylData, payMode);
                } else {
                    Toast.makeText(getApplicationContext(), "支付失败，请再次尝试！", Toast.LENGTH_LONG).show();
                }
                break;


            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which for a plain
        // Handler does nothing.
        return false;
    }

    // 1. 请求各个支付方式的开通状态
    private void requestPayMethods() {
        // Step 1. With no network it shows the no-network toast and makes no request.
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();
            // The merchant id is read again from SessionPrefs, the same source onCreate used for
            // businessId.
            final String marchantsId = SessionPrefs.getMarchantsId(Service_hal_water_ele_pay.this);

            OkHttpUtils.post(passListUrl)
                    .params("b_id", marchantsId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response2) {
                            PayMethod payMethod_ = gson.fromJson(response, PayMethod.class);
                            // Only ok equal to "True" or "true" moves on to the chooser, and
                            // "False" or "false" toasts that payment is not open. Any other ok
                            // value gives no feedback beyond the wait dialog closing.
                            if (payMethod_.getOk().equals("True") || payMethod_.getOk().equals("true")) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = payMethod_;
                                handler.sendMessage(msg);
                            } else if (payMethod_.getOk().equals("False") || payMethod_.getOk().equals("false")) {
                                ToastUtils.postShort("暂未开通支付服务");
                            }
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            // Closes the wait dialog that was opened before the request.
                            dissWaitDialog();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showServerError();
                        }
                    });

        } else {
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));

        }
    }

    // 2. 展示可进行的支付方式
    private void showPayChooser(View view, boolean canWxPay, boolean canYlPay, boolean canPfPay) {
        // Step 2. The button for each disabled method is hidden. If all three are disabled, only
        // cancel remains.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_choose_pay, null);
        Button payWX = (Button) contentView.findViewById(R.id.popuChoosePay_WX);
        Button payUP = (Button) contentView.findViewById(R.id.popuChoosePay_UPPay);
        Button payPF = (Button) contentView.findViewById(R.id.popuChoosePay_PFPay);
        Button cancle = (Button) contentView.findViewById(R.id.popuChoosePay_cancle);

        if (!canWxPay) {
            payWX.setVisibility(View.GONE);
        }
        if (!canYlPay) {
            payUP.setVisibility(View.GONE);
        }
        if (!canPfPay) {
            payPF.setVisibility(View.GONE);
        }

        // Each pay button starts its own request and then closes the dialog; that request shows
        // its own wait dialog.
        payWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWxPay();
                popupDialog.dismiss();
            }
        });
        payUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestYlPay();
                popupDialog.dismiss();
            }
        });
        payPF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPufaPay();
                popupDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // Assigned to the field so that the click listeners above can dismiss it. Each call
        // replaces the previous instance.
        popupDialog = new Dialog(Service_hal_water_ele_pay.this, R.style.transparentFrameWindowStyle);
        popupDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = popupDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets x to 0, the y offset to the full display height, and the width to the whole screen,
        // so the chooser sits against the lower edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        popupDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.show();
    }


    // 3. 跳转至浦发银行付款界面
    private void gotoPufaPay() {
        // Step 3. Each type sends its own set of extra keys together with "state" equal to the
        // type. The key names differ between types (userid_water, userid_ele, userid_hal;
        // name_water, name_ele, user_name), so PuFaPayBankActivity must read the keys that match
        // state.
        if (serviceType.equals("water")) {

            Intent intent = new Intent();
            intent.putExtra("state", serviceType);
            String id = SessionPrefs.getId(Service_hal_water_ele_pay.this);
            intent.putExtra("userid_water", id);
            intent.putExtra("bid_water", businessId);
            intent.putExtra("address_f_water", addressFirst);
            intent.putExtra("address_s_water", addressSecond);
            intent.putExtra("address_t_water", addressThird);
            intent.putExtra("name_water", userName);
            intent.putExtra("WaterFee_GUID", orderId);
            intent.putExtra("WaterFee_PayActual", totalMoney);
            // startActivity is used here, not startActivityForResult, so this screen gets no
            // result back from that screen.
            intent.setClass(Service_hal_water_ele_pay.this, PuFaPayBankActivity.class);
            startActivity(intent);
        }
        if (serviceType.equals("ele")) {

            Intent intent = new Intent();
            intent.putExtra("state", serviceType);
            intent.putExtra("b_id_ele", businessId);
            intent.putExtra("address_f_ele", addressFirstEle);
            intent.putExtra("address_s_ele", addressSecondEle);
            intent.putExtra("address_t_ele", addressThirdEle);
            intent.putExtra("Electricity_GUID", orderId);
            intent.putExtra("Electricity_PayActual",totalMoney);
            String id = SessionPrefs.getId(Service_hal_water_ele_pay.this);
            intent.putExtra("userid_ele", id);
            intent.putExtra("name_ele", userNameEle);

            intent.setClass(Service_hal_water_ele_pay.this, PuFaPayBankActivity.class);
            startActivity(intent);
        }
        if (serviceType.equals("hal")) {

            Intent intent = new Intent();
            intent.putExtra("state", serviceType);
            intent.putExtra("b_id_hal", businessId);
            String id = SessionPrefs.getId(Service_hal_water_ele_pay.this);
            intent.putExtra("userid_hal", id);
            intent.putExtra("address_f_hal", addressFirstHal);
            intent.putExtra("address_s_hal", addressSecondHal);
            intent.putExtra("address_t_hal", addressThirdHal);
            intent.putExtra("user_name", userNameHal);
            intent.putExtra("Halve_GUID", orderId);
            // The Halve payment also needs halveGuid, as in payParams.
            intent.putExtra("GUID", halveGuid);
            intent.putExtra("Halve_OrderPayActual", totalMoney);
            intent.setClass(Service_hal_water_ele_pay.this, PuFaPayBankActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 请求向银联支付的订单号.
     */
    private void requestYlPay() {
        // Posts payParams to the type's yl endpoint. Only the message field of the YLMessage reply
        // is forwarded, as what 2, and that field is the tn.
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            OkHttpUtils.post(ylPayUrl)
                    .params(payParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response2) {

                            // If the reply does not parse into YLMessage, no message is sent,
                            // because the exception leaves onSuccess before the send.
                            YLMessage ylmsg = gson.fromJson(response, YLMessage.class);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = ylmsg.getMessage();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            dissWaitDialog();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showServerError();
                        }
                    });

        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 请求微信支付
     */
    private void requestWxPay() {
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            // Forwards the raw reply string, unparsed, as what 1. handleMessage does the parsing
            // and starts the SDK.
            OkHttpUtils.post(wxPayUrl)
                    .params(payParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response2) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showServerError();
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            dissWaitDialog();
                        }
                    });

        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 启动银联支付.
     */
    private void startUnionPay(Activity content, String tn, String mode) {
        // Hands the tn and mode to the UnionPay plugin with PayActivity as its screen. The outcome
        // comes back through onActivityResult under "pay_result".
        UPPayAssistEx.startPayByJAR(Service_hal_water_ele_pay.this, PayActivity.class, null, null, tn, mode);
    }

    /**
     * 微信/银联支付的界面返回.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //微信支付不会回调此方法
        if (data == null) {
            return;
        }

        //银联支付返回提示
        String msg = "";
        /**
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getStringExtra("pay_result");
        // The comparisons ignore case. A pay_result outside success, fail and cancel leaves msg
        // empty, and that empty msg is still passed to the toast.
        if (str.equalsIgnoreCase("success")) {
            msg = getResources().getString(R.string.zhi_fu_cheng_gong);
        } else if (str.equalsIgnoreCase("fail")) {
            msg = getResources().getString(R.string.zhi_fu_shi_bai);
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = getResources().getString(R.string.nin_qu_xiao_le);
        }
        ToastUtils.postShort(msg);

        // 支付成功
        if (str.equalsIgnoreCase("success")) {
            // Only success ends the screen; after fail or cancel the user stays here and can pay
            // again.
            finishWithSuccess();
        }
    }

    // 取消注册的broadcastReceiver
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerPayReceiver in onCreate, so the receiver lives exactly as long as
        // this screen.
        unregisterReceiver(payResultReceiver);
    }

    /**
     * 启动微信支付
     */
    private void startWxPay(String tokenId) {
        // Builds the request from the token_id sent by the backend, with the WX app trade type and
        // an app id, and hands it to PayPlugin. The result is not returned here but arrives as one
        // of the three broadcasts.
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId("YOUR_WX_APP_ID");
        PayPlugin.unifiedAppPay(Service_hal_water_ele_pay.this, msg);
    }

    /**
     * 支付成功，退出界面.
     */
    private void finishWithSuccess() {
        // Result code 1 tells the calling screen that the bill was paid. Both the UnionPay and the
        // WX success paths end here.
        setResult(1);
        finish();
    }


    /**
     * 支付结果的监听
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the success action finishes the screen. Cancel and fail just toast and leave
            // the bill open, so the user can try again.
            if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
                Toast.makeText(Service_hal_water_ele_pay.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
                finishWithSuccess();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
                Toast.makeText(Service_hal_water_ele_pay.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
                Toast.makeText(Service_hal_water_ele_pay.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
