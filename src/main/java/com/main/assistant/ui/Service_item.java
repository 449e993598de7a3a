/*
 * Screen for paying one recurring property-fee item. It loads the item's price, cycle and start
 * date, lets the user pick how many cycles to pay, works out the month count, end date and total,
 * then sends that order through one of several payment channels. Worker threads and network
 * callbacks pass their results to handleMessage through one Handler, using message codes 0 to 4,
 * so view updates and plugin launches run on the handler's thread. The shared fields carProperty,
 * monthCount, totalAmount, endDate, cycleCount and tokenId are filled step by step: the cycle
 * dialog sets the amounts before submit is allowed, and each payment request reads them when it is
 * built. Results come back through onActivityResult for the UnionPay plugin and through a
 * registered broadcast receiver for WeChat Pay, and success on either closes the screen with
 * result code 1.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.main.assistant.R;
import com.main.assistant.data.model.AskPayBean;
import com.main.assistant.data.model.CarProperty;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.PufaPayBean;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.PaymentApi;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.ksoap2.serialization.SoapObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务项目界面
 */
public class Service_item extends BaseActivity implements View.OnClickListener, PaymentTnClient.PaymentCallback, Handler.Callback {
    /**
     * Tag for the single Log call in requestQuickPay.
     */
    private String logTag = "Service_item";

    private LinearLayout topBarBackLayout;
    private ImageView topBarBackImage;
    private TextView topBarTitle;
    private TextView itemNameText;
    private TextView totalPriceText;
    private TextView priceText;
    private TextView startTimeText;    //缴费开始日期
    private TextView endTimeText;      //缴费时长选择
    private TextView cycleText;
    private TextView standardText;        //标准
    private TextView submitView;
    private TextView overDateText;        //到期日期
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so every show after a
     * hide builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Recreated for every UnionPay submission, with this activity registered as its callback so
     * that onPayResult receives the TN.
     */
    private PaymentTnClient payService;
    /**
     * Starts as the serialized "data" extra and is filled in by message 2. Every order request
     * reads id, payname, name, mode, cycle and starttime from it.
     */
    private CarProperty carProperty;
    /**
     * Bound to the Looper of the thread that constructs the activity, so messages sent from worker
     * threads are processed there by handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Set only by message 0, to the chosen count times the item cycle. The submit button refuses
     * to continue while this is still 0.
     */
    private int monthCount;               //缴费月数
    /**
     * Price times monthCount, rounded to two decimals by message 0. Every order request sends it
     * as a string built by concatenation.
     */
    private double totalAmount;
    /**
     * End date as year-month-day with a zero-padded month and day, built in message 0 and sent as
     * "endtime" by every channel.
     */
    private String endDate;
    /**
     * The count the user picked in the cycle dialog, from 1 to 100, kept as text. It is sent as
     * PayCycleCount alongside the item cycle as PayCycleUnit.
     */
    private String cycleCount;            //缴费时长

//    银联支付所用到的网络接口
    private final String passListUrl = "http://www.estate-pay.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.Pass_List ;
    private final String financeTnUrl = "http://www.estate-pay.example/webservice/UnionPay.asmx/Get_Finance_tn";

//    浦发银行支付所用到的网络接口
    private final String getTokenUrl = "http://www.estate-pay.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.getToken;
    /**
     * Second step of the token chains; it receives guid, tokenid, fee type and amount.
     */
    private final String subUserInfoUrl = "http://www.estate-pay.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.subUserInfo;
    /**
     * Third step of the token chains; it receives the full order details keyed by tokenid.
     */
    private final String informationUrl = "http://www.estate-pay.example/webservice/" + UrlTools.FileName.puFaZhiFu + ".asmx/" + UrlTools.InterfacePuFaPay.information;
    /**
     * Token from the getToken step. Later steps reuse it, and requestQuickPay sends it as BillSN.
     */
    private String tokenId;
    /**
     * The three address parts come from the launching intent and are forwarded unchanged to
     * getToken.
     */
    private String addressFirst;
    private String addressSecond;
    private String  addressThird;

    /**
     * Taken from the "user_name" extra and sent as "name" to getToken.
     */
    private String userName;
    private String shopName;
    private String merchantNo;

//    快捷支付所用到的网络接口
    private final String askPayUrl = "http://app.estate-pay.example/API/Pay/Person/AskPay";


    /**
     * Passed to the UnionPay plugin as its mode argument when message 1 launches it.
     */
    private final String defaultCode = "00";
    /**
     * A new random UUID for each token chain. The same value goes to both getToken and
     * subUserInfo, so the two calls share one key.
     */
    private String guid;

    /**
     * Parses the pay-method list in requestPayMethods and the WeChat order reply in message 3.
     */
    private Gson gson = new Gson();
    /**
     * requestWeChatPay posts the order here, and message 3 handles the reply.
     */
    private final String webChatPayUrl = "http://www.estate-pay.example/webservice/" + UrlTools.FileName.WebChat_Pay + ".asmx/" + UrlTools.InterfaceWebChat_Pay.WebChatPay;


    /**
     * Kept as a field so that each chooser button's listener can dismiss it.
     */
    private Dialog payDialog;

    private IntentFilter receiverFilter;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private WxPayResultReceiver wxPayReceiver;

    //浦发银行支付订单bean
    private PufaPayBean pufaPayBean;
    /**
     * Reply of requestQuickPay. Its card list decides which screen opens next.
     */
    private AskPayBean  askPayBean;

    private String propertyFeeType = "wuyefei";//物业费类型

    private String bankName;//银行名称
    private String sortCardNo;//短卡号
    private String  cardBankName;//银行名称
    private String shortCardNo;

    /**
     * Runs every result posted to handler: 0 recomputes the amounts after a cycle choice, 1
     * launches UnionPay with a TN, 2 binds the loaded item, 3 starts WeChat Pay, and 4 shows the
     * pay chooser. Returning false lets the Handler's own handleMessage run afterwards as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //处理缴费月份选择并计算出缴费月份和截至日期
            case 0:
                int year = msg.arg1;
                int month = msg.arg2;
                // The start date is parsed again here only for its day, which decides the last
                // paid day. The year and month of the end come from the dialog's message
                // arguments.
                int[] dates = parseDate(carProperty.getStarttime());
                int currentMonth = dates[1];
                int currentDay = dates[2];
                // Example: start day 15 with end month 5 gives day 14. A start on day 1 gives the
                // full length of the end month, which the dialog has already moved back by one
                // month.
                int calendar = computeLastDay(year, month, currentDay);
                int mCalYear = year - dates[0];
                int mCalMonth = month - currentMonth;
                double doublePrice = Double.parseDouble(carProperty.getPrice());//获取服务项目标准价格
                // Reads the count that the dialog has just written into endTimeText, so the dialog
                // must set that text before it sends message 0. Example: choosing 4 with a 3-month
                // cycle gives 12 months.
                int chargeMonth = (Integer.valueOf(endTimeText.getText().toString()) * Integer.valueOf(carProperty.getCycle()));//设置缴费月份
                // A result of zero months updates nothing, so monthCount, the total and the end
                // date keep their earlier values.
                if (chargeMonth != 0) {
                    monthCount = chargeMonth;
                    totalAmount = doublePrice * chargeMonth;
                    // Locale.US keeps the decimal separator a dot, so parseDouble can read the
                    // formatted text back. Example: 10.333 times 3 is 30.999, which formats to
                    // "31.00" and is shown as 31.0.
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    totalAmount = Double.parseDouble(df.format(totalAmount));//计算总金额
                    // The four branches zero-pad the month and day separately so the date always
                    // has two-digit parts. For example, month 5 and day 14 become "-05-14".
                    if (month < 10 && calendar < 10) {
                        endDate = year + "-0" + month + "-0" + calendar;
                    } else if (month < 10 && calendar >= 10) {
                        endDate = year + "-0" + month + "-" + calendar;
                    } else if (month >= 10 && calendar < 10) {
                        endDate = year + "-" + month + "-0" + calendar;
                    } else {
                        endDate = year + "-" + month + "-" + calendar;
                    }
                    overDateText.setText(endDate);//设置截至日期
                    cycleText.setText(chargeMonth + "个月");
                    totalPriceText.setText("¥" + totalAmount + getResources().getString(R.string.yuan));
                }
                break;
            //银联提交支付订单获取TN号成功后提交插件启动支付
            case 1:
                // The TN delivered by onPayResult. Null or "0" means no TN was issued, and the
                // user sees a retry toast.
                String tn = (String) msg.obj;
                if (tn != null && !tn.equals("0")) {
                    startUnionPay(this, tn, defaultCode);
                } else {
                    Toast.makeText(getApplicationContext(), "支付失败，请再次尝试！", Toast.LENGTH_LONG).show();
                }
                // A second call after the one in onPayResult does nothing, because hideLoading
                // clears the field the first time.
                hideLoading();
                break;
            //获取服务项目详情详情成功
            case 2:
                hideLoading();
                // Null means the detail service returned nothing. That case disables the cycle
                // chooser so no order can be built.
                SoapObject dataArray2 = (SoapObject) msg.obj;
                if(carProperty==null){
                    carProperty = new CarProperty();
                }
                if(dataArray2!=null){
                    endTimeText.setEnabled(true);
                    // Each row overwrites the same carProperty, so with several rows the last
                    // row's values remain. The views are rebound on every row.
                    for (int i = 0; i < dataArray2.getPropertyCount(); i++) {
                        SoapObject payItem = (SoapObject) dataArray2.getProperty(i);
                        carProperty.setId(payItem.getProperty("id").toString());
                        carProperty.setB_id(payItem.getProperty("b_id").toString());
                        String payName = AppUtils.valueOrDefault(payItem.getProperty("payname").toString(), "");
                        carProperty.setPayname(payName);
                        String starttime = AppUtils.valueOrDefault(payItem.getProperty("starttime").toString(), "");
                        // Keeps only the first 10 characters, the date part, so parseDate uses its
                        // short pattern and the end date keeps the same form.
                        if (starttime.length() > 10) {
                            starttime = starttime.substring(0, 10);
                        }
                        carProperty.setStarttime(starttime);                                                 //开始缴费时间
                        carProperty.setCycle(AppUtils.valueOrDefault(payItem.getProperty("cycle").toString(), ""));
                        carProperty.setPrice(AppUtils.valueOrDefault(payItem.getProperty("price").toString(), "")); // 金额
                        carProperty.setMode(AppUtils.valueOrDefault(payItem.getProperty("mode").toString(), ""));
                        bindItemInfo();
                    }
                }else{
                    endTimeText.setEnabled(false);
                    ToastUtils.postShort("物业未设置线上缴费周期，暂时无法缴费，如需缴费，请联系物业");
                }
                break;
            case 3:
                String wx_pay = (String) msg.obj;
                // The reply is wrapped as the value of a "data" key so that a bare JSON array can
                // be parsed into WX_pay_bean's list.
                String wx_pay2 = "{\"data\":" + wx_pay + "}";
                WX_pay_bean wx_pay_bean;
                try {
                    wx_pay_bean = gson.fromJson(wx_pay2, WX_pay_bean.class);
                } catch (Exception e) {
                    ToastUtils.postShort(getResources().getString(R.string.server_error));
                    wx_pay_bean = null;
                }
                if (wx_pay_bean != null) {

                    List<WX_pay_bean.WX_pay_content> wx_pay_data = wx_pay_bean.getData();
                    // A reply with no data becomes an empty list, so the loop below launches
                    // nothing.
                    if (wx_pay_data == null) {
                        wx_pay_data = new ArrayList<WX_pay_bean.WX_pay_content>();
                    }

                    for (int i = 0; i < wx_pay_data.size(); i++) {
                        WX_pay_bean.WX_pay_content tmp = wx_pay_data.get(i);
                        // Only entries whose state is "1" launch a payment, each with its own
                        // token id.
                        if (tmp != null && tmp.getState().equals("1")) {

                            launchWeChatPay(tmp.getToken_id());
                        }
                    }
                }
                break;
            case 4:
                PayMethod payMethod = (PayMethod) msg.obj;

                // The server sends each flag as the text "True" or "true". Any other value hides
                // that channel in the chooser.
                boolean wxpay = payMethod.getWeChat().equals("True") || payMethod.getWeChat().equals("true");
                boolean upPay = payMethod.getUnionPay().equals("True") || payMethod.getUnionPay().equals("true");
                boolean bankCardPay = false;
                boolean pufaPay = false;
                // One server flag turns on both the bank-card button and the requestPufaPay
                // button; both flows start at the same getToken endpoint.
                if (payMethod.getPufa().equals("True") || payMethod.getPufa().equals("true")) {
                    bankCardPay = true;
                    pufaPay = true;
                }



                showPayChooser(submitView, wxpay, upPay, pufaPay, bankCardPay);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_item);
        // The address parts and user name are read first because both token chains send them to
        // getToken later.
        addressFirst=getIntent().getStringExtra("address_f");
        addressSecond=getIntent().getStringExtra("address_s");
        addressThird=getIntent().getStringExtra("address_t");
        userName=getIntent().getStringExtra("user_name");
        // Registered before any payment can start, so a WeChat result broadcast cannot arrive
        // while no receiver is listening.
        registerWxPayReceiver();
        // The item passed by the caller. initViews reads its payname for the title, and
        // loadServiceItem reads its id, payname and mode.
        carProperty = (CarProperty) this.getIntent().getSerializableExtra("data");
        initViews();
    }

    private void registerWxPayReceiver() {
        // Listens for three actions. WxPayResultReceiver turns each one into a toast, and only the
        // success action closes the screen.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
        receiverFilter.addAction("com.main.assistant.WXPAY_CANCLE");
        receiverFilter.addAction("com.main.assistant.WXPAY_FAIL");

        wxPayReceiver = new WxPayResultReceiver();
        this.registerReceiver(wxPayReceiver, this.receiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in registerWxPayReceiver.
        this.unregisterReceiver(wxPayReceiver);
    }

    private void initViews() {
        topBarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topBarBackImage = (ImageView) findViewById(R.id.topbar_back);
        topBarTitle = (TextView) findViewById(R.id.topbar_title);
        itemNameText = (TextView) findViewById(R.id.service_item_name);
        priceText = (TextView) findViewById(R.id.service_item_price);
        startTimeText = (TextView) findViewById(R.id.service_item_startTime);
        endTimeText = (TextView) findViewById(R.id.service_item_endTime);
        cycleText = (TextView) findViewById(R.id.service_item_data);
        totalPriceText = (TextView) findViewById(R.id.service_item_Total);
        submitView = (TextView) findViewById(R.id.service_item_submit);
        standardText = (TextView) findViewById(R.id.service_item_standard);
        overDateText = (TextView) findViewById(R.id.service_item_overData);
        // The title comes from the passed item before its details are loaded.
        topBarTitle.setText(carProperty.getPayname());
        topBarTitle.setVisibility(View.VISIBLE);
        topBarBackLayout.setVisibility(View.VISIBLE);
        topBarBackImage.setVisibility(View.VISIBLE);

        topBarBackLayout.setOnClickListener( this);
        topBarBackImage.setOnClickListener( this);
        endTimeText.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Details are fetched last, after every view has been found, because message 2 writes into
        // those views.
        loadServiceItem();
    }

    /**
     * 获取服务项目详情
     */
    private void loadServiceItem() {
        // The loading dialog is shown before the network check; the offline branch hides it again.
        showLoading();
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //物业详情
                    PaymentApi payservice = new PaymentApi();
                    // A blocking SOAP call on the worker thread. Its result, which may be null,
                    // goes to message 2 on the handler's thread.
                    SoapObject dataArray2 = payservice.getPayDetail(carProperty.getId(),carProperty.getPayname(),carProperty.getMode());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = dataArray2;
                    handler.sendMessage(msg);
                }
            }).start();
        }else{
            hideLoading();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 绑定服务项目详情信息
     */
    private void bindItemInfo() {
        // Writes the loaded name, cycle, price and start date into their views. Message 2 calls
        // this once for every row.
        itemNameText.setText(carProperty.getPayname() + ":");
        standardText.setText(carProperty.getCycle() + getResources().getString(R.string.yue) + getResources().getString(R.string.mei_zhou_qi));
        priceText.setText("¥" + carProperty.getPrice() + getResources().getString(R.string.yuan) + getResources().getString(R.string.mei_yue));
        startTimeText.setText(carProperty.getStarttime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                // Both back views close the screen without setting a result.
                this.finish();
                break;
            case R.id.service_item_endTime:
                // Opens the cycle chooser with the start date split into year, month and day.
                showCycleDialog(submitView, parseDate(carProperty.getStarttime()));
                break;
            case R.id.service_item_submit:
                // monthCount becomes positive only after a cycle has been chosen and message 0 has
                // run, so an order cannot be placed without an end date.
                if (monthCount > 0) {
                    requestPayMethods();
                } else {
                    Toast.makeText(this, "请选择截至日期", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求支付方式
     */
    private void requestPayMethods() {
        // onAfter hides the loading dialog whether the request succeeds or fails.
        showLoading();

        if (AppUtils.isNetworkAvailable()) {
            OkHttpUtils.post(passListUrl)
                    .params("b_id", SessionPrefs.getMarchantsId(this))
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The reply is parsed straight into PayMethod. Its channel flags go to
                            // message 4, which builds the chooser.
                            PayMethod payMethod = gson.fromJson(s, PayMethod.class);
                            if (payMethod.getOk().equals("True") || payMethod.getOk().equals("true")) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = payMethod;
                                handler.sendMessage(msg);
                            } else if (payMethod.getOk().equals("False") || payMethod.getOk().equals("false")) {
                                ToastUtils.postShort("暂未开通支付服务");
                            }

                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            super.onAfter(s, e);
                            // Runs after both success and error, so the dialog closes in either
                            // case.
                            hideLoading();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }
                    });
        } else {
            hideLoading();
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * 提交支付
     */
    private void submitPayOrder() {
        // The order goes out on a worker thread, and the TN comes back later through onPayResult.
        showLoading();
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String merchantId = SessionPrefs.getMarchantsId(Service_item.this);
                    String customerId = SessionPrefs.getId(Service_item.this);
                    payService = new PaymentTnClient();
                    payService.setCallback(Service_item.this);
                    // Sends the merchant, the amount, the item fields, the customer, the date
                    // range, the month count and the chosen cycle count. PaymentTnClient reports
                    // the TN to onPayResult, which routes it to message 1.
                    payService.requestFinanceTn(merchantId, totalAmount + "", carProperty.getId(), carProperty.getPayname(),
                            carProperty.getName(), customerId, carProperty.getStarttime(), endDate, monthCount + "", carProperty.getMode(),
                            cycleCount,carProperty.getCycle());
                }
            }).start();
        }else{
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * 启动银联支付控件
     *
     * @param activity activity上下文正文参数
     * @param tn       订单信息
     * @param environment     环境代码
     */
    private void startUnionPay(Activity activity, String tn, String environment) {
        // The plugin is started with this activity and the TN, and its answer comes back through
        // onActivityResult.
        String mMode = environment;
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mMode);
    }

    /**
     * 接收银联支付控件返回结果
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        此返回intent中包含结果代码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an intent is ignored.
        if (data == null) {
            return;
        }
        String str = "";
        // The plugin reports "success", "fail" or "cancel", compared without case. Any other value
        // leaves str empty.
        String msg = data.getStringExtra("pay_result");
        if (msg.equalsIgnoreCase("success")) {
            str = getResources().getString(R.string.zhi_fu_cheng_gong);
        } else if (msg.equalsIgnoreCase("fail")) {
            str = getResources().getString(R.string.zhi_fu_shi_bai);
        } else if (msg.equalsIgnoreCase("cancel")) {
            str = getResources().getString(R.string.nin_qu_xiao_le);
        }
        ToastUtils.postShort(str);
        // Only success closes the screen, with result code 1 set through finishWithSuccess.
        if (msg.equalsIgnoreCase("success")) {
            finishWithSuccess();
        }
    }

    private void showLoading() {
        // An indeterminate dialog that cannot be cancelled; it is reused if it still exists.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        } else {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载信息
     */
    private void hideLoading() {
        // Cancels only a dialog that is showing, then clears the field so that repeated calls do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 解析日期
     *
     * @param date 缴费开始日期
     * @return 年、月、日组成的int数组
     */
    private int[] parseDate(String date) {
        int[] mDates = new int[3];
        SimpleDateFormat simpleDateFormat;
        // Text longer than 12 characters is assumed to include a time. Message 2 cuts the start
        // date to 10 characters, so the short pattern is the usual one.
        if (date.length() > 12) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            Date aDate = simpleDateFormat.parse(date);//转换String为Date
            Calendar cal = Calendar.getInstance();//使用日历类
            cal.setTime(aDate);
            mDates[0] = cal.get(Calendar.YEAR); //添加年份
            mDates[1] = cal.get(Calendar.MONTH) + 1; //添加月份（Calendar的月份从0开始）
            mDates[2] = cal.get(Calendar.DAY_OF_MONTH);  //添加日子号数
        } catch (ParseException e) {
            // If parsing fails, the returned year, month and day all stay 0.
            e.printStackTrace();
        }
        return mDates;
    }

    /***
     * 月份周期选择
     * @param view   父view
     * @param dates  新的日期数组  格式 ： yyyy mm dd
     */
    private void showCycleDialog(View view, final int[] dates) {
        // The choices run from 1 to 100. which indexes this array, so the chosen text is always
        // which plus 1.
        final String[] mCycleCount = new String[100];
        for (int i = 1; i <= 100; i++) {
            mCycleCount[i - 1] = i + "";
        }
        AlertDialog.Builder mAlert = new AlertDialog.Builder(this);
        mAlert.setTitle("请选择缴费时长");
        mAlert.setItems(mCycleCount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cycle = mCycleCount[which];
                //服务项目的缴费周期
                String servicePeriod = carProperty.getCycle();

                //用户选择加的多少时间
                int mPeriodNumber = Integer.parseInt(cycle);
                //服务项目设置的一个周期是多久
                int mCyclePeriod = Integer.parseInt(servicePeriod);
                int year = dates[0]; //新的年份
                int currentMonth = dates[1];
                int currentDay = dates[2];
                // The start month plus the months to add, before any carry into years. Example:
                // start month 11, a cycle of 1 and a choice of 2 give 13.
                int month = mPeriodNumber * mCyclePeriod + currentMonth; //模拟月份，等下根据条件判断月份换算
                // Under a year the sum is at most 23, so one carry is enough: 13 becomes month 1
                // of the next year. A sum of exactly 12 stays month 12.
                if (mPeriodNumber * mCyclePeriod < 12) { //假设用户选择加的时长小于一年
                    if (month > 12) { //用户所选的时间总加上现在的时间大于了12
                        year += month / 12;
                        month = month % 12;
                    }
                } else {
                    // Example: start month 5 with 4 cycles of 3 months is 12 months. That gives
                    // cardinal 1 and remainder 0, so the end is month 5 of the next year.
                    int cardinal = (mPeriodNumber * mCyclePeriod) / 12;         //商
                    int remainder = (mPeriodNumber * mCyclePeriod) % 12;       //余数
                    if (remainder + currentMonth <= 12) {
                        year = year + cardinal;
                        month = remainder + currentMonth;
                    } else {
                        // Example: start month 10 with 15 months gives cardinal 1 and remainder 3.
                        // Because 10 plus 3 is over 12, two years are added and the month becomes
                        // 1.
                        year = year + cardinal + 1;
                        month = (remainder + currentMonth) % 12;
                    }
                }
                // 开始日为1号时，截至到上个月的最后一天
                int m_Month;
                // A start on day 1 means the paid period ends on the last day of the previous
                // month. Month 1 wraps to month 12 of the previous year, and computeLastDay then
                // returns that month's full length.
                if(dates[2]==1){
                    if(month==1){
                        m_Month=12;
                        year = year - 1;
                    }else{
                        m_Month=month-1;
                    }
                }else{
                    m_Month = month;
                }
                // Both values must be set before the message is sent, because message 0 reads
                // endTimeText to compute the months.
                cycleCount = cycle;
                endTimeText.setText(cycle);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = year;
                msg.arg2 = m_Month;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = mAlert.create();
        mDialog.show();
    }

    /**
     * @param currentYear 　截至年份
     * @param month　截至月份
     * @param currentDay　开始日期的日
     * @return　　截至月份的截至日
     */
    private int computeLastDay(int currentYear, int month, int currentDay) {
        // The end day is the day before the start day, capped at the month's length. A start on
        // day 1 gives the full month.
        int month_Day;
        switch (month) {
            //一个月有30天的情况判断
            case 4:
            case 6:
            case 9:
            case 11:
                // Example: start day 15 gives 14, while start day 30 or 31 and start day 1 all
                // give 30.
                if (currentDay < 30 && currentDay != 1) {
                    month_Day = currentDay - 1;
                } else {
                    month_Day = 30;
                }
                break;
            //一个月31天的情况
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (currentDay < 31 && currentDay != 1) {
                    month_Day = (currentDay - 1);
                } else if (currentDay < 31 && currentDay == 1) {
                    // Day 1 is evaluated again as 31, which falls into the last branch and returns
                    // 31.
                    month_Day = computeLastDay(currentYear, month, 31);
                } else {
                    month_Day = 31;
                }
                break;
            //2月份的情况
            case 2:
                int mYear = currentYear;
                // Start days 29 to 31, and day 1, take the full February length.
                if (currentDay <= 28 && currentDay != 1) {
                    month_Day = (currentDay - 1);
                } else {
                    // Only whether the year divides by 4 decides between 29 and 28 days.
                    if (mYear % 4 == 0) {
                        month_Day = 29;
                    } else {
                        month_Day = 28;
                    }
                }
                break;
            // A month outside 1 to 12, such as the 0 returned after a failed parse, gives back the
            // start day unchanged.
            default:
                month_Day = currentDay;
        }
        return month_Day;
    }

    /**
     * 银联TN获取结果回调，转到主线程处理
     */
    @Override
    public void onPayResult(String result) {
        // PaymentTnClient calls this with the TN. The TN is forwarded to message 1 instead of
        // being used here, so the plugin launches from the handler's thread.
        hideLoading();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 支付方式选择对话框
     *
     * @param view
     */
    private void showPayChooser(View view, boolean wxpay, boolean upPay, boolean pufaPay, boolean bankCardPay) {
        // The chooser is inflated anew on every call, and each button whose channel flag is false
        // is hidden.
        View payChooser = LayoutInflater.from(Service_item.this).inflate(R.layout.popu_choose_pay, null);

        Button bankCardPayBtn = (Button) payChooser.findViewById(R.id.popuChoosePay_BankCardPay);
        Button wx = (Button) payChooser.findViewById(R.id.popuChoosePay_WX);
        Button up = (Button) payChooser.findViewById(R.id.popuChoosePay_UPPay);
        Button pufa = (Button) payChooser.findViewById(R.id.popuChoosePay_PFPay);
        Button cancel = (Button) payChooser.findViewById(R.id.popuChoosePay_cancle);
        if (!bankCardPay) {
            bankCardPayBtn.setVisibility(View.GONE);
        }
        if (!wxpay) {
            wx.setVisibility(View.GONE);
        }
        if (!upPay) {
            up.setVisibility(View.GONE);
        }
        if (!pufaPay) {
            pufa.setVisibility(View.GONE);
        }
        bankCardPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other channel buttons, this one does not dismiss payDialog after
                // starting its request.
                submitBankCardPay();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWeChatPay();
                payDialog.dismiss();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayOrder();
                payDialog.dismiss();
            }
        });
        pufa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //浦发支付
                requestPufaPay();
                payDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        // A transparent dialog that spans the full width and is placed at the bottom of the
        // screen.
        payDialog = new Dialog(Service_item.this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(payChooser, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = payDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window down to the bottom edge.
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
     * 浦发银行支付
     */
    private void requestPufaPay() {
        // Three requests run in sequence, each started by the previous one's success: getToken,
        // then subUserInfo, then information. PuFaPayActivity opens only after all three succeed.
        showLoading();
        if(AppUtils.isNetworkAvailable()){
            guid = java.util.UUID.randomUUID().toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("guid", guid);
            params.put("userid", SessionPrefs.getId(this));
            params.put("bid", SessionPrefs.getMarchantsId(this));
            params.put("address_f", addressFirst);
            params.put("address_s", addressSecond);
            params.put("address_t", addressThird);
            params.put("name", userName);

            NetUtil.post(getTokenUrl, params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String arg0) {
                    pufaPayBean = GsonUtils.fromJson( arg0,PufaPayBean.class );
                    // State "0" means success. The token, merchant number and shop name are stored
                    // for the later steps and for the next screen.
                    if (pufaPayBean.getState().equals("0")) {
                        tokenId = pufaPayBean.getTokenid().toString();
                        merchantNo = pufaPayBean.getShanghuhao().toString();
                        shopName = pufaPayBean.getShopName().toString();
                        // This inner map shadows the outer params, so each step sends only its own
                        // keys.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("guid", guid);
                        params.put("tokenid", tokenId);
                        params.put("type", "物业费");
                        params.put("money", totalAmount + "");
                        NetUtil.post(subUserInfoUrl, params, new NetUtil.RequestCallback() {

                            @Override
                            public void onSuccess2(String arg0) {
                                // Sends the same order fields as the WeChat and UnionPay requests,
                                // plus the tokenid from the first step.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("b_id", SessionPrefs.getMarchantsId(Service_item.this));
                                params.put("amount", totalAmount + "");
                                params.put("fee_id", carProperty.getId());
                                params.put("payname", carProperty.getPayname());
                                params.put("name", carProperty.getName());
                                params.put("c_id", SessionPrefs.getId(Service_item.this));
                                params.put("starttime", carProperty.getStarttime());
                                params.put("endtime", endDate);
                                params.put("longs", monthCount + "");
                                params.put("mode", carProperty.getMode());
                                params.put("PayCycleCount", cycleCount);
                                params.put("PayCycleUnit", carProperty.getCycle());
                                params.put("tokenid", tokenId);
                                NetUtil.post(informationUrl, params, new NetUtil.RequestCallback() {
                                    @Override
                                    public void onSuccess2(String arg0) {
                                        // The next screen receives tokenid, the amount as "qian",
                                        // an empty "spname", and merchantNo joined with shopName
                                        // as "erji".
                                        String qian = totalAmount + "";
                                        String spname = "";
                                        String erji = merchantNo + shopName;
                                        Intent in = new Intent();
                                        in.putExtra("tokenid", tokenId);
                                        in.putExtra("qian", qian);
                                        in.putExtra("spname", spname);
                                        in.putExtra("erji", erji);
                                        in.setClass(Service_item.this,
                                                PuFaPayActivity.class);
                                        startActivity(in);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError2(int errCode, Exception e) {
                                        ToastUtils.postLong("提交支付信息失败，请重新支付");
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }

                            @Override
                            public void onError2(int errCode, Exception e) {
                                hideLoading();
                                ToastUtils.postLong("提交信息失败，请重新提交");
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                    // Any other state ends the chain with a failure toast and hides the dialog.
                    if (!pufaPayBean.getState().equals("0")) {
                        hideLoading();
                        ToastUtils.postLong("支付失败");
                    }
                }

                @Override
                public void onError2(int errCode, Exception e) {
                    hideLoading();
                    ToastUtils.postLong("提交信息失败，请重新提交");
                }

                @Override
                public void onFinish() {

                }
            });
        }else{
            // When offline this branch only hides the dialog; no message is shown.
            hideLoading();
        }
    }

    public void submitBankCardPay(){
        // Runs the same getToken, subUserInfo and information chain as requestPufaPay, but the
        // last step hands over to requestQuickPay instead of opening a screen. The merchant number
        // and shop name are not read here.
        if(AppUtils.isNetworkAvailable()){
            showLoading();
            guid = java.util.UUID.randomUUID().toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("guid", guid);
            params.put("userid", SessionPrefs.getId(this));
            params.put("bid", SessionPrefs.getMarchantsId(this));
            params.put("address_f", addressFirst);
            params.put("address_s", addressSecond);
            params.put("address_t", addressThird);
            params.put("name", userName);
            NetUtil.post(getTokenUrl, params, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String arg0) {
                    // The loading dialog closes as soon as the token reply arrives;
                    // requestQuickPay shows it again later.
                    hideLoading();
                    pufaPayBean = GsonUtils.fromJson( arg0,PufaPayBean.class );
                    // A state other than "0" ends the chain here with no message.
                    if (pufaPayBean.getState().equals("0")) {
                        tokenId = pufaPayBean.getTokenid().toString();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("guid", guid);
                        params.put("tokenid", tokenId);
                        params.put("type", "物业费");
                        params.put("money", totalAmount + "");
                        NetUtil.post(subUserInfoUrl, params, new NetUtil.RequestCallback() {

                            @Override
                            public void onSuccess2(String arg0) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("b_id", SessionPrefs.getMarchantsId(Service_item.this));
                                params.put("amount", totalAmount + "");
                                params.put("fee_id", carProperty.getId());
                                params.put("payname", carProperty.getPayname());
                                params.put("name", carProperty.getName());
                                params.put("c_id", SessionPrefs.getId(Service_item.this));
                                params.put("starttime", carProperty.getStarttime());
                                params.put("endtime", endDate);
                                params.put("longs", monthCount + "");
                                params.put("mode", carProperty.getMode());
                                params.put("PayCycleCount", cycleCount);
                                params.put("PayCycleUnit", carProperty.getCycle());
                                params.put("tokenid", tokenId);
                                NetUtil.post(informationUrl, params, new NetUtil.RequestCallback() {
                                    @Override
                                    public void onSuccess2(String arg0) {
                                        // The tokenId stored above becomes the BillSN of the
                                        // quick-pay request.
                                        requestQuickPay();
                                    }

                                    @Override
                                    public void onError2(int errCode, Exception e) {
                                        hideLoading();
                                        ToastUtils.postLong("提交信息失败，请重新提交");
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }

                            @Override
                            public void onError2(int errCode, Exception e) {
                                hideLoading();
                                ToastUtils.postLong("提交信息失败，请重新提交");
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                }

                @Override
                public void onError2(int errCode, Exception e) {
                    ToastUtils.postLong("提交信息失败，请重新提交");
                    hideLoading();
                }

                @Override
                public void onFinish() {

                }
            });
        }else{
            hideLoading();
        }
    }

    private void requestQuickPay(){
        // Asks the quick-pay service about the payer's cards, with the token as bill number and
        // the order total as amount, then opens one of two screens depending on whether the card
        // list is empty.
        if(AppUtils.isNetworkAvailable()){
            showLoading();
            Map<String , String> param=new HashMap<>();

            // A fixed merchant id that is also repeated in the QuickPayActivity extras below; the
            // two values must stay the same.
            param.put("MerchantGId","120101000000001");
            param.put("MerchantType","1");
            param.put("PayerGId",SessionPrefs.getId(this));
            Log.e(logTag,"这是我想要的星桥ID"+SessionPrefs.getId(this));
            param.put("PayerName",carProperty.getName());
            param.put("PayerPhone",SessionPrefs.getPhone(this));
            param.put("PayeeGId",SessionPrefs.getMarchantsId(this));
            param.put("PayeeName","");
            param.put("BillSN",tokenId);
            param.put("BillNote","物业费");
            param.put("Amount",totalAmount+"");
            NetUtil.post(askPayUrl,param,new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String arg0) {

                    askPayBean=GsonUtils.fromJson(arg0,AskPayBean.class);
                    // A non-negative code counts as success. A negative code gives the "request
                    // failed" toast.
                    if(askPayBean.getCode() >= 0){
                        //请求成功
                        if(askPayBean.getData().getCardList().size()==0){
                            //首次支付
                            for(int i =0;i<askPayBean.getData().getCardList().size();i++){
                                bankName=askPayBean.getData().getCardList().get(i).getBankName();
                                sortCardNo=askPayBean.getData().getCardList().get(i).getSortCardNo();

                            }
                            // An empty card list opens QuickPayFirstActivity with a generic bank
                            // name, the payer and payee ids, the token, the note and the amount.
                            Intent intent = new Intent();
                            intent.putExtra("bankname","其他银行");
                            intent.putExtra("PayerId",askPayBean.getData().getPayerId());
                            intent.putExtra("tokenid",tokenId);
                            intent.putExtra("BillNote","物业费");
                            intent.putExtra("Amount",totalAmount+"");
                            intent.putExtra("PayeeId",askPayBean.getData().getPayeeId());
                            intent.putExtra("SortCardNo",sortCardNo);
                            intent.putExtra("Signature","");
                            intent.setClass(Service_item.this,QuickPayFirstActivity.class);
                            startActivity(intent);
                            hideLoading();

                        }
                        // With saved cards, the loop leaves the last card's bank name and short
                        // number, and those are the values passed to QuickPayActivity.
                        if(askPayBean.getData().getCardList().size()!=0){
                            for(int i =0;i<askPayBean.getData().getCardList().size();i++){
                                cardBankName=askPayBean.getData().getCardList().get(i).getBankName();
                                shortCardNo=askPayBean.getData().getCardList().get(i).getSortCardNo();

                            }

                            String PayeeId=askPayBean.getData().getPayeeId();
                        Intent intent= new Intent();

                            intent.putExtra("MerchantGId","120101000000001");
                            intent.putExtra("PayerGId",SessionPrefs.getId(Service_item.this));
                            intent.putExtra("PayerId",askPayBean.getData().getPayerId());
                            intent.putExtra("bankType","1");
                            intent.putExtra("ShortCardNumber",shortCardNo);
                            intent.putExtra("BillSN",tokenId);
                            intent.putExtra("Amount",totalAmount+"");
                            intent.putExtra("PayeeId",PayeeId);
                            intent.putExtra("Signature","");
                            intent.putExtra("BillNote","物业费");
                            intent.putExtra("Activity_what","1");
                            intent.setClass(Service_item.this,QuickPayActivity.class);
                            startActivity(intent);
                            hideLoading();
                    }
                }else {
                        hideLoading();
                        ToastUtils.postShort("数据请求失败");
                }
                }

                @Override
                public void onError2(int errCode, Exception e) {
                    hideLoading();
                    ToastUtils.postShort("数据请求失败");
                }

                @Override
                public void onFinish() {

                }
            });

        }else{
            // When offline only a retry toast is shown. The loading dialog has not been shown yet
            // on this path, so there is nothing to hide.
            ToastUtils.postShort("网络异常，请重试");
        }


    }


    /***
     * 请求微信支付订单
     */
    private void requestWeChatPay() {
        // Posts the same order fields as the other channels. The raw reply body goes to message 3,
        // which parses it and starts the plugin.
        showLoading();
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String merchantId = SessionPrefs.getMarchantsId(Service_item.this);
                    String customerId = SessionPrefs.getId(Service_item.this);
                    OkHttpUtils.post(webChatPayUrl)
                            .params("b_id", merchantId)
                            .params("amount", totalAmount + "")
                            .params("fee_id", carProperty.getId())
                            .params("payname", carProperty.getPayname())
                            .params("name", carProperty.getName())
                            .params("c_id", customerId)
                            .params("starttime", carProperty.getStarttime())
                            .params("endtime", endDate)
                            .params("longs", monthCount + "")
                            .params("mode", carProperty.getMode())
                            .params("PayCycleCount", cycleCount)
                            .params("PayCycleUnit", carProperty.getCycle())
                            .execute(new StringCallback() {
                                @Override
                                public void onAfter(String s, Exception e) {
                                    super.onAfter(s, e);
                                    // onAfter closes the loading dialog after both success and
                                    // error.
                                    hideLoading();
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = s;
                                    // The reply is passed on unparsed; message 3 wraps it and
                                    // parses it on the handler's thread.
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    showServerError();
                                }
                            });
                }
            }).start();
        }else{
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * 跳转微信支付
     */
    private void launchWeChatPay(String prepayId) {
        // Builds the plugin request from the token id returned by the order service. The outcome
        // comes back as one of the broadcasts that WxPayResultReceiver listens for.
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(prepayId);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId("YOUR_WECHAT_APP_ID");
        PayPlugin.unifiedAppPay(this, msg);
    }

    private void finishWithSuccess() {
        // Result code 1 tells the caller that a payment succeeded. Both the UnionPay and WeChat
        // success paths end here.
        setResult(1);
        finish();
    }

    class WxPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the success action closes the screen. Cancel and fail only show a toast and
            // leave the screen open, so the user can choose a channel again.
            if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
                Toast.makeText(Service_item.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
                finishWithSuccess();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
                Toast.makeText(Service_item.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
                Toast.makeText(Service_item.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
