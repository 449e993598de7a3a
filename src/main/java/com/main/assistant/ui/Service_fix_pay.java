/*
 * Lets a user pay a fixed recurring service fee. It reads the item's start date, per-month charge
 * and months per cycle from the launching Intent, lets the user pick how many cycles to pay, works
 * out the end date and amount, and then offers the payment channels the merchant has enabled.
 * Every UI update goes through one Handler, keyed by message code: 0 recomputes the end date and
 * total after a pick, 4 shows the channel chooser, 1 launches UnionPay with a transaction number,
 * and 3 launches WeChat Pay with a token. The picker must run before submit, because monthCount,
 * payAmount and endDate are only set by it.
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

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.main.assistant.R;
import com.main.assistant.data.model.Fix;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.model.YLMessage;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements Handler.Callback so the HTTP callbacks and the worker thread can pass their results
 * to handleMessage through handler. Implements PaymentTnClient.PaymentCallback so onPayResult can
 * feed the same UnionPay step.
 */
public class Service_fix_pay extends BaseActivity implements Handler.Callback, View.OnClickListener, PaymentTnClient.PaymentCallback {
    private String logTag = Service_fix_pay.class.getSimpleName();
    private String userName;
    private String addressFirst;
    private String addressSecond;
    private String addressThird;

    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private TextView itemNameView;
    private TextView priceView;
    private TextView standardView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView dataView;

    private TextView totalView;
    private TextView overDataView;
    private TextView submitButton;

    //选择的缴费时长
    private String selectedDuration;

    //周期时间们
    private String startDate;
    /**
     * Written by handleMessage case 0 as year-month-day with zero padding. It stays null until a
     * duration is picked, and every payment path sends it as Fixed_OrderEnd.
     */
    private String endDate;

    //本周期的收费金额和周期数
    private double chargesMoney;
    /**
     * Number of months in one billing cycle; each unit the user picks is multiplied by this to get
     * months.
     */
    private int cycleNum;
    //实际支付的数值
    private double payAmount;
    /**
     * Total months being paid. It stays zero until a pick gives a non-zero month count, and
     * onClick uses that zero to block submitting.
     */
    private int monthCount;

    //服务收费项目名称
    private String chargesName;
    //服务收费项目GUID
    private String chargesGuid;
    //收费代码
    private String orderGuid;

    //商户id
    private String businessId;
    //用户id
    private String customerId;

    private String extraInfo;

    /**
     * Holds the most recent payment chooser so its button listeners can dismiss it; each
     * showPayChooser call replaces it.
     */
    private Dialog dialog;
    /**
     * Endpoint that reports which payment channels are enabled for a merchant id; loadPayMethods
     * reads it.
     */
    private final String wxPayUrl = "http://www.fee-service.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/"
            + UrlTools.InterfaceUnionPay.Pass_List;

    /**
     * Order endpoints for the WeChat and UnionPay paths. Both take the same fixed-fee parameters:
     * charge GUID, order GUID, amount, start, end, customer id and merchant id.
     */
    private final String wxFixedFeeUrl = "http://www.fee-service.example/webservice/" + UrlTools.FileName.Payment + ".asmx/"
            + UrlTools.InterfacePayment.FixedFeeWXPay;
    private final String ylFixedFeeUrl = "http://www.fee-service.example/webservice/" + UrlTools.FileName.Payment + ".asmx/"
            + UrlTools.InterfacePayment.FixedFeeYLPay;

    //交易支付类型
    private final String payChannel = "00";
    //JSON解析
    private Gson gson = new Gson();

    /**
     * Created lazily by showLoading and set back to null by hideLoading, so a cancelled dialog is
     * never shown again.
     */
    private ProgressDialog progressDialog;

    private IntentFilter intentFilter;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private PayResultReceiver payResultReceiver;
    private PaymentTnClient payHelper;

    /**
     * Item parcel from the launching Intent. onCreate dereferences it directly, so the Intent must
     * carry the data extra.
     */
    private Fix.TableBean data;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread. Messages sent from network callbacks or the worker thread are therefore handled
     * on that thread.
     */
    private Handler handler = new Handler(this);

    /**
     * Returning false lets the Handler also run its own handleMessage, which does nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 and arg2 carry the end year and month that showDurationPicker has already
                // shifted; only the day is worked out here.
                int y_new = msg.arg1;
                int m_new = msg.arg2;

                int[] date = parseDateParts(startDate);

                // The end day comes from the start day. calcEndDay steps it back one day inside
                // the end month, so a start on day 15 ends on day 14.
                int d_new = calcEndDay(y_new, m_new, date[2]);

                int year = (y_new - date[0]);
                int month = (m_new - date[1]);
                // 所选的缴费时长乘以每周期的月数
                int months = Integer.valueOf(endTimeView.getText().toString()) * cycleNum;

                // months is the count the picker just wrote into endTimeView times cycleNum, so
                // the picker must set that text before it sends this message. Example: a pick of 2
                // with cycleNum 3 gives 6 months.
                if (months != 0) {//如果周期数为0个月,则不改变信息
                    monthCount = months;
                    // Example: chargesMoney 50.5 over 6 months gives 303.0. The DecimalFormat
                    // round trip below then rounds the total to two decimals.
                    payAmount = chargesMoney * months;

                    // US symbols force a dot as the decimal separator, so parseDouble can read the
                    // formatted text whatever the device locale is.
                    DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    payAmount = Double.parseDouble(df.format(payAmount));

                    // Pads month and day to two digits, so month 9 and day 4 become -09-04. The
                    // four branches cover each padding combination.
                    if (m_new < 10 && d_new < 10) {
                        endDate = y_new + "-0" + m_new + "-0" + d_new;
                    } else if (m_new < 10 && d_new >= 10) {
                        endDate = y_new + "-0" + m_new + "-" + d_new;
                    } else if (m_new >= 10 && d_new < 10) {
                        endDate = y_new + "-" + m_new + "-0" + d_new;
                    } else {
                        endDate = y_new + "-" + m_new + "-" + d_new;
                    }
                    overDataView.setText(endDate);
                    dataView.setText(monthCount + "个月");
                    totalView.setText("¥" + payAmount + getResources().getString(R.string.yuan));
                }
                break;
            case 1:
                // Either the transaction number from payWithUnionPay or the result from
                // onPayResult. Null or the string 0 is treated as failure and no payment screen
                // opens.
                String yinlian = (String) msg.obj;
                if (yinlian == null || yinlian.equals("0")) {
                    Toast.makeText(getApplicationContext(), "支付失败，请再次尝试！", Toast.LENGTH_LONG).show();
                } else {
                    startUnionPay(this, yinlian, payChannel);
                }
                hideLoading();
                break;
            case 3:
                String wxString = (String) msg.obj;
                StringBuilder stringBuilder = new StringBuilder();
                // Wraps the raw response under a data key so Gson can map it onto WX_pay_bean's
                // list. The body must therefore be a JSON array.
                stringBuilder.append("{\"data\":").append(wxString).append("}");
                WX_pay_bean wxPayBean = null;
                try {
                    wxPayBean = gson.fromJson(stringBuilder.toString(), WX_pay_bean.class);
                } catch (Exception e1) {
                    ToastUtils.postShort(getResources().getString(R.string.server_error));
                }
                // 微信APP下单成功，获取token请求APP支付接口
                if (wxPayBean != null) {
                    List<WX_pay_bean.WX_pay_content> data = wxPayBean.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // Every entry whose state is 1 starts a WeChat payment with its token; entries
                    // with any other state are skipped.
                    for (int i = 0; i < data.size(); i++) {
                        WX_pay_bean.WX_pay_content content = data.get(i);
                        if (content != null && content.getState().equals("1")) {
                            startWeChatPay(content.getToken_id());
                        }
                    }
                }
                break;
            case 4:
                PayMethod payMethod = (PayMethod) msg.obj;
                boolean isWeChat = false;
                boolean isYinLian = false;
                boolean isPuFa = false;
                // A flag counts as enabled only for the exact strings True or true. Any other
                // value hides that channel's button in the chooser.
                if (payMethod.getWeChat().equals("True") || payMethod.getWeChat().equals("true")) {
                    isWeChat = true;
                }
                if (payMethod.getUnionPay().equals("True") || payMethod.getUnionPay().equals("true")) {
                    isYinLian = true;
                }
                if (payMethod.getPufa().equals("True") || payMethod.getPufa().equals("true")) {
                    isPuFa = true;
                }
                //显示支付方式的选择
                showPayChooser(submitButton, isWeChat, isYinLian, isPuFa);
                break;
        }
        return false;
    }

    /**
     * Reads the address and user extras, registers the WeChat result receiver, loads the ids from
     * the session and copies the charge fields from the item parcel. Double.parseDouble and
     * Integer.valueOf throw on non-numeric fields, which ends onCreate with an exception.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_fix_pay);
        //被选择的地址
        addressFirst = getIntent().getStringExtra("address_f_fix");
        addressSecond = getIntent().getStringExtra("address_s_fix");
        addressThird = getIntent().getStringExtra("address_t_fix");

        //###用户详细信息
        // username
        userName = getIntent().getStringExtra("username_fix");
        registerPayReceiver();

        //商户id
        businessId = SessionPrefs.getMarchantsId(this);
        //用户id
        customerId = SessionPrefs.getId(this);

        //项目实体
        data = getIntent().getParcelableExtra("data");

        //开始时间
        startDate = data.getStartDate();
        //本周期的收费金额
        chargesMoney = Double.parseDouble(data.getFixed_ChargesMoney());
        //周期数
        cycleNum = Integer.valueOf(data.getFixed_CycleNum());
        //服务收费项目名称
        chargesName = data.getFixed_ChargesName();
        //服务收费项目GUID
        chargesGuid = data.getFixed_ChargesGUID();
        //收费代码
        orderGuid = data.getGUID();

        // bindViews must run first, because fillItemInfo writes into the views it looks up.
        bindViews();
        fillItemInfo();
    }

    /**
     * Listens for the three WeChat result actions. This receiver is the only way a WeChat payment
     * can finish this activity.
     */
    private void registerPayReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
        intentFilter.addAction("com.main.assistant.WXPAY_CANCLE");
        intentFilter.addAction("com.main.assistant.WXPAY_FAIL");
        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * Undoes the registration done in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Looks up the views, sets the title to the charge name and sends back, duration and submit
     * clicks to onClick.
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);

        itemNameView = (TextView) findViewById(R.id.service_item_name);
        priceView = (TextView) findViewById(R.id.service_item_price);

        startTimeView = (TextView) findViewById(R.id.service_item_startTime);
        endTimeView = (TextView) findViewById(R.id.service_item_endTime);
        dataView = (TextView) findViewById(R.id.service_item_data);

        totalView = (TextView) findViewById(R.id.service_item_Total);
        submitButton = (TextView) findViewById(R.id.service_item_submit);

        standardView = (TextView) findViewById(R.id.service_item_standard);
        overDataView = (TextView) findViewById(R.id.service_item_overData);

        titleView.setText(chargesName + "");
        titleView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Shows values that onCreate has already read: the item name, the months per cycle, the
     * per-month price and the start date.
     */
    private void fillItemInfo() {
        //项目名称
        itemNameView.setText(chargesName + ":");
        //周期
        standardView.setText(cycleNum + getResources().getString(R.string.yue) + getResources().getString(R.string.mei_zhou_qi));
        //本周期的收费金额
        priceView.setText("¥" + chargesMoney + getResources().getString(R.string.yuan) + getResources().getString(R.string.mei_yue));
        //从第一次服务开始时间
        startTimeView.setText(startDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.service_item_endTime:
                // The picker needs the start year, month and day, because it offsets them by the
                // chosen number of months.
                int[] date = parseDateParts(startDate);
                showDurationPicker(submitButton, date);
                break;
            case R.id.service_item_submit:
                //选择支付渠道时，先要判断是否已经有选择截至日期
                if (monthCount <= 0) {
                    Toast.makeText(this, "请选择截至日期", Toast.LENGTH_LONG).show();
                } else {
                    // Only fetches the enabled channels here; the chooser opens later through
                    // handleMessage case 4.
                    loadPayMethods();
                }
                break;
        }
    }

    /**
     * 获取缴费的渠道
     */
    private void loadPayMethods() {
        // Posts the merchant id. If the ok flag is true the PayMethod goes to handleMessage case
        // 4; if it is false a not-enabled toast appears. With no network the loading dialog is
        // hidden at once.
        showLoading();
        if (AppUtils.isNetworkAvailable()) {
            // 1.创建 post请求 对象
            PostRequest request = OkHttpUtils
                    .post(wxPayUrl)
                    .params("b_id", SessionPrefs.getMarchantsId(this));

            // 2.执行请求
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String data, okhttp3.Call call, Response httpResponse) {
                    // If the ok flag is neither spelling of True nor of False, no message and no
                    // toast follow. onAfter still hides the loading dialog.
                    PayMethod payMethod = gson.fromJson(data, PayMethod.class);
                    if (payMethod.getOk().equals("True") || payMethod.getOk().equals("true")) {
                        Message message = new Message();
                        message.what = 4;
                        message.obj = payMethod;
                        handler.sendMessage(message);
                    } else if (payMethod.getOk().equals("False") || payMethod.getOk().equals("false")) {
                        ToastUtils.postShort("暂未开通支付服务");
                    }
                }

                // onAfter runs after both success and error, so one hideLoading here covers both
                // outcomes.
                @Override
                public void onAfter(@Nullable String s, @Nullable Exception e) {
                    super.onAfter(s, e);
                    hideLoading();
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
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
     * 银联支付下单，获取交易流水号
     */
    private void payWithUnionPay() {
        // Posts the order with the amount and period from the picker. The server's message field
        // is the transaction number passed to handleMessage case 1, which also hides the loading
        // dialog.
        showLoading();
        if (AppUtils.isNetworkAvailable()) {

            // 1.创建 post请求 对象
            PostRequest request = OkHttpUtils
                    .post(ylFixedFeeUrl)
                    .params("Fixed_ChargesGUID", chargesGuid)
                    .params("GUID", orderGuid)
                    .params("Fixed_OrderPayActual", payAmount)
                    //开始时间
                    .params("Fixed_OrderStart", startDate)
                    //最迟时间
                    .params("Fixed_OrderEnd", endDate)
                    .params("c_id", customerId)
                    .params("b_id", businessId);

            // 2.执行请求
            request.execute(new StringCallback() {
                /**
                 * 请求服务器成功  把返回的json数据解析出来
                 * @param data           服务器端返回的json数据
                 * @param call           调用客户端
                 * @param httpResponse
                 */
                @Override
                public void onSuccess(String data, okhttp3.Call call, Response httpResponse) {
                    YLMessage ylMessage = gson.fromJson(data, YLMessage.class);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ylMessage.getMessage();
                    handler.sendMessage(message);
                }

                @Override
                public void onError(okhttp3.Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    hideLoading();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Sends its result through the same case 1 as the direct order request, so null or 0 again
     * shows the failure toast.
     */
    @Override
    public void onPayResult(String result) {
        hideLoading();
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 调出银联的支付界面
     */
    private void startUnionPay(Activity ctx, String tn, String mode) {
        // Opens the UnionPay PayActivity with transaction number tn and the given mode. Its
        // outcome comes back through onActivityResult.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mode);
    }

    /**
     * 银联的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the UnionPay outcome from the pay_result extra. A null Intent returns before any
        // toast, and only success ends the activity through finishWithSuccess.
        super.onActivityResult(requestCode, resultCode, data);
        String str = "";
        if (data == null) {
            return;
        }
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String payResult = data.getStringExtra("pay_result");
        // Compared without regard to case, so SUCCESS and success are treated the same way.
        if (payResult.equalsIgnoreCase("success")) {
            str = getResources().getString(R.string.zhi_fu_cheng_gong);
        } else if (payResult.equalsIgnoreCase("fail")) {
            str = getResources().getString(R.string.zhi_fu_shi_bai);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            str = getResources().getString(R.string.nin_qu_xiao_le);
        }
        ToastUtils.postShort(str);
        if (payResult.equalsIgnoreCase("success")) {
            finishWithSuccess();
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it while a
     * request is running.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so overlapping paths can call it more than once.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 解析出开始服务的时间,年、月、日
     */
    private int[] parseDateParts(String str) {
        // Returns year, month and day as three ints, with the month running from 1 to 12.
        int[] out = new int[3];
        SimpleDateFormat sdf;
        // A bare yyyy/MM/dd string is at most 10 characters, so anything longer than 12 is parsed
        // with the time pattern.
        if (str.length() > 12) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }

        try {
            Date date = sdf.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            out[0] = calendar.get(Calendar.YEAR);
            // Calendar months start at zero, so one is added to give the months 1 to 12 that the
            // rest of the code expects.
            out[1] = calendar.get(Calendar.MONTH) + 1;
            out[2] = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Lists durations from 1 to 100 cycles. The chosen value is converted into the end year and
     * month and sent to handleMessage case 0.
     */
    private void showDurationPicker(View anchorView, final int[] date) {
        final String[] items = new String[100];
        for (int i = 1; i <= 100; i++) {
            items[i - 1] = i + "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择缴费时长");
        //    指定下拉列表的显示数据
        //    设置一个下拉的列表选择项
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = items[which];

                int _monthCount = Integer.parseInt(result);

                int y = date[0];
                //一向下都是正常的月份
                int m = date[1];
                int d = date[2];

                // m_new is the raw month after adding the chosen months. The branches below bring
                // it back into 1 to 12 and move the overflow into y.
                int m_new = (_monthCount * cycleNum) + m;
                // For fewer than 12 months, a start in month 11 plus 3 months gives 14, so y gains
                // 1 and the month becomes 2.
                if (_monthCount * cycleNum < 12) {
                    if (m_new > 12) {
                        int y_new = (m_new / 12);
                        m_new = m_new % 12;
                        y = y + y_new;
                    }
                } else {
                    // For 12 months or more, whole years are added first. Start month 5 plus 14
                    // months gives 1 year and month 7; start month 11 plus 14 gives 13, so y gains
                    // 2 and the month becomes 1.
                    int o_month = _monthCount * cycleNum;
                    int y_new = o_month / 12;
                    int m_new_new = o_month % 12;
                    if ((m_new_new + m) <= 12) {
                        y = y + y_new;
                        m_new = m_new_new + m;
                    } else {
                        y = y + y_new + 1;
                        m_new = (m_new_new + m) % 12;
                    }
                }
                // A period that starts on day 1 ends on the last day of the month before. The
                // month therefore steps back one, and month 1 becomes month 12 of the previous
                // year; calcEndDay then maps day 1 to that month's last day.
                if (d == 1) {
                    if (!(m_new == 1)) {//月份不是1
                        m_new = m_new - 1;
                    } else {//月份为1
                        m_new = 12;
                        y = y - 1;
                    }
                }
                selectedDuration = result;
                endTimeView.setText(result);

                // Only the year and month are sent; handleMessage case 0 works out the day and the
                // total.
                Message message = new Message();
                message.what = 0;
                message.arg1 = y;
                message.arg2 = m_new;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 按照月份计算结束日
     *
     * @param y 年
     * @param i 月
     * @param d 开始日
     * @return 结束日
     */
    private int calcEndDay(int y, int i, int d) {
        // Returns the day before d inside month i. It returns the month's last day when d is 1 or
        // when d is at or past the month's length. For example, month 4 with d 15 gives 14, and
        // month 4 with d 31 gives 30. Months outside 1 to 12 return d unchanged.
        switch (i) {
            case 1://一月
                if (d < 31) {
                    if (d == 1) {
                        // Recursing with 31 reaches the else branch and yields 31, the same result
                        // the other 31-day months give directly.
                        d = calcEndDay(y, i, 31);
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 2://二月
                //不到29天
                if (d <= 28) {
                    if (d == 1) {
                        d = 28;
                        // February gets 29 days whenever y is divisible by 4, in both branches.
                        if (y % 4 == 0) {
                            d = 29;
                        }
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 28;
                    if (y % 4 == 0) {
                        d = 29;
                    }
                }
                break;
            case 3:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 4:
                if (d < 30) {
                    if (d == 1) {
                        d = 30;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 30;
                }
                break;
            case 5:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 6:
                if (d < 30) {
                    if (d == 1) {
                        d = 30;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 30;
                }
                break;
            case 7:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 8:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 9:
                if (d < 30) {
                    if (d == 1) {
                        d = 30;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 30;
                }
                break;
            case 10:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
            case 11:
                if (d < 30) {
                    if (d == 1) {
                        d = 30;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 30;
                }
                break;
            case 12:
                if (d < 31) {
                    if (d == 1) {
                        d = 31;
                    } else {
                        d = d - 1;
                    }
                } else {
                    d = 31;
                }
                break;
        }
        return d;
    }

    /**
     * 透明半屏
     */
    private void showPayChooser(View v, boolean canWxPay, boolean canUnionPay, boolean canAdPay) {
        // Builds the channel chooser as a full-width dialog, hides the buttons for disabled
        // channels and wires each remaining button to its payment path.
        View pop = LayoutInflater.from(this).inflate(R.layout.popu_choose_pay, null);
        Button btn1 = (Button) pop.findViewById(R.id.popuChoosePay_WX);
        Button btn2 = (Button) pop.findViewById(R.id.popuChoosePay_UPPay);
        Button btn3 = (Button) pop.findViewById(R.id.popuChoosePay_PFPay);
        Button btn_cancel = (Button) pop.findViewById(R.id.popuChoosePay_cancle);

        // 设置可用状态
        if (!canWxPay) {
            btn1.setVisibility(View.GONE);
        }
        if (!canUnionPay) {
            btn2.setVisibility(View.GONE);
        }
        if (!canAdPay) {
            btn3.setVisibility(View.GONE);
        }
        // Each channel button starts its own request, which shows its own loading dialog, and then
        // dismisses this chooser.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithWeChatFixed();
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithUnionPay();
                dialog.dismiss();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third channel passes the order details to PuFaPayBankActivity as string
                // extras, with the amount turned into text. This activity stays open, and no
                // result is read back from that screen.
                Intent intent = new Intent();
                intent.putExtra("state", "fix");
                intent.putExtra("address_f_fix", addressFirst);
                intent.putExtra("address_s_fix", addressSecond);
                intent.putExtra("address_t_fix", addressThird);
                intent.putExtra("username", userName);
                intent.putExtra("Fixed_ChargesGUID", chargesGuid);
                intent.putExtra("GUID", orderGuid);
                intent.putExtra("Fixed_OrderPayActual", payAmount + "");
                intent.putExtra("Fixed_OrderStart", startDate);
                intent.putExtra("Fixed_OrderEnd", endDate);

                intent.setClass(Service_fix_pay.this, PuFaPayBankActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Uses a fresh Dialog on every call, so the dialog field always points at the chooser
        // currently shown.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(pop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the display height moves the window down toward the bottom edge of
        // the screen.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 微信支付请求
     */
    private void payWithWeChatFixed() {
        // Sends the same order parameters as payWithUnionPay to the WeChat endpoint from a new
        // thread. The response body goes to handleMessage case 3 through handler, and onAfter
        // hides the loading dialog after either success or error.
        showLoading();
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {// 创建了一个线程，用于进行网络访问
                @Override
                public void run() {

                    // 1.创建 post请求 对象
                    PostRequest request = OkHttpUtils
                            .post(wxFixedFeeUrl)
                            //收费名GUID
                            .params("Fixed_ChargesGUID", chargesGuid)
                            .params("GUID", orderGuid)
                            //实际缴纳的金额
                            .params("Fixed_OrderPayActual", payAmount)
                            //开始时间
                            .params("Fixed_OrderStart", startDate)
                            //最迟时间
                            .params("Fixed_OrderEnd", endDate)
                            .params("c_id", customerId)
                            .params("b_id", businessId);

                    // 2.执行请求
                    request.execute(new StringCallback() {
                        /**
                         * 请求服务器成功  把返回的json数据交给主线程处理
                         * @param data           服务器端返回的json数据
                         * @param call           调用客户端
                         * @param httpResponse
                         */
                        @Override
                        public void onSuccess(String data, okhttp3.Call call, Response httpResponse) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = data;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            hideLoading();
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showServerError();
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * 调用Jar进行微信支付
     */
    private void startWeChatPay(String tokenId) {
        // Hands the token to the pay plugin as an app-type request. The activity learns the
        // outcome only through the broadcasts that PayResultReceiver handles.
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);// token_id
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId("YOUR_WX_APP_ID");
        PayPlugin.unifiedAppPay(this, msg);
    }

    /**
     * 成功的时候使用
     */
    private void finishWithSuccess() {
        // Result code 1 tells the launching activity the payment succeeded; both the UnionPay and
        // WeChat success paths end here.
        setResult(1);
        finish();
    }

    /**
     * 广播接收器
     */
    class PayResultReceiver extends BroadcastReceiver {

        /**
         * Only the success action finishes the activity. Cancel and fail only show a toast,
         * leaving the screen open so the user can choose a channel again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
                Toast.makeText(Service_fix_pay.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
                finishWithSuccess();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
                Toast.makeText(Service_fix_pay.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
                Toast.makeText(Service_fix_pay.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
