/*
 * Shows one order's details, lets the user cancel it, pay for it or confirm receipt, and reacts to
 * payment results. onCreate starts two background loads, one for the order header and one for the
 * goods list. Their SOAP results land in fields and are turned into maps when the shared Handler
 * delivers messages 0 and 1 on the main thread. User actions run on worker threads or through
 * OkHttpUtils and report back through the same Handler under codes 2 to 5, where handleMessage
 * updates the screen or finishes with result 996. Payment fetches the enabled channels, shows a
 * chooser, gets a token or transaction number and hands it to the SwiftPass or UnionPay plugin;
 * the outcome returns through onActivityResult or a broadcast receiver.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.OrderDetailAdapter;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.OrderApi;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.NoScrollListView;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own Handler.Callback, so every worker result is processed in handleMessage, and as
 * the single click listener for the title bar and bottom buttons.
 */
public class OrderDetail extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private String TAG = "OrderDetail";

    //标题
    private ImageView backButton;
    private LinearLayout backLayout;
    private TextView titleText;

    //底部
    private RelativeLayout bottomLayout;
    private TextView cancelButton;
    private TextView payButton;
    private TextView refundButton;
    private TextView sureObtainButton;
    /**
     * bottomLayout is made visible only for states 0 and 1. funLayout is shown for state 0 and
     * hidden again after a successful payment, while payFunLayout1 and sureObtainButton are shown
     * for state 1.
     */
    private LinearLayout funLayout;
    private LinearLayout payFunLayout1;

    private TextView statusText;
    private TextView priceText;
    private TextView merchantNameText;
    private TextView merchantContactText;
    private TextView orderNoText;
    private TextView orderTimeText;

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;

    private NoScrollListView goodsListView;

    /**
     * At most one loading dialog exists at a time; null means none is showing, which showLoading
     * and hideLoading rely on.
     */
    private ProgressDialog progressDialog;

    /**
     * Raw SOAP replies written by the worker threads in loadOrder and loadGoods and read in
     * handleMessage cases 0 and 1; null means the call returned nothing.
     */
    private SoapObject orderInfo;
    private SoapObject goodsInfo;
    /**
     * orderMap holds the order fields by key (id, orderid, amount, b_id, state, address_text and
     * others) and feeds the display, cancel, confirm and pay calls. goodsList is the same list the
     * adapter renders, so rows appended to it appear after notifyDataSetChanged.
     */
    private Map<String, String> orderMap;
    private ArrayList<Map<String, String>> goodsList;
    private OrderDetailAdapter goodsAdapter;

    /**
     * Replaced each time the chooser opens; the chooser's button listeners dismiss whichever
     * dialog this field holds at click time.
     */
    private Dialog payDialog;

    /**
     * Either "wx" or "yl", set by requestWxPay or requestUnionPay before their request. Both
     * report under message 3, and handleMessage uses this value to decide what the reply is.
     */
    private String payChannel;

    //支付路径
    private final String payUrl = "http://www.shopservice.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.Pass_List;
    /**
     * Endpoint that asks the server for a payment token for an existing order, built from the
     * UrlTools file and method names.
     */
    private String wxPayUrl = "http://www.shopservice.example/webservice/" + UrlTools.FileName.WebChat_Pay + ".asmx/" + UrlTools.InterfaceWebChat_Pay.CartPayAgain;
    private String unionPayTnUrl = "http://www.shopservice.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.gett_tn;


    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
     */
    private final String unionPayMode = "00";

    /**
     * Created during construction on the main thread, so messages sent from worker threads or
     * network callbacks are handled on the UI thread.
     */
    private Handler handler = new Handler(this);

    /**
     * Kept so that onDestroy can unregister the exact instance registered in onCreate.
     */
    private WxPayResultReceiver payResultReceiver;
    private IntentFilter receiverFilter;

    /**
     * Order matters here. The receiver is registered and the loading dialog shown first, and views
     * must be looked up before the loads start because their results write to them. The adapter is
     * bound to goodsList, so later appends only need a notify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        registerPayReceiver();

        // Shown before the loads; loadOrder and loadGoods call showLoading again but reuse this
        // dialog.
        showLoading();

        backButton = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        titleText = (TextView) findViewById(R.id.topbar_title);

        bottomLayout = (RelativeLayout) findViewById(R.id.order_detail_bottom);
        cancelButton = (TextView) findViewById(R.id.order_detail_cancle);
        payButton = (TextView) findViewById(R.id.order_detail_pay);
        funLayout = (LinearLayout) findViewById(R.id.order_detail_funLay);
        refundButton = (TextView) findViewById(R.id.order_detail_refund);
        sureObtainButton = (TextView) findViewById(R.id.order_detail_sureObtain);
        payFunLayout1 = (LinearLayout) findViewById(R.id.order_detail_funLay1);

        titleText.setText(getResources().getString(R.string.ding_dan_xiang_qing));
        titleText.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        statusText = (TextView) findViewById(R.id.order_detail_status);
        priceText = (TextView) findViewById(R.id.order_detail_price);
        merchantNameText = (TextView) findViewById(R.id.order_detail_merchantsName);
        merchantContactText = (TextView) findViewById(R.id.order_detail_merchantsContact);
        orderNoText = (TextView) findViewById(R.id.order_detail_orderNo);
        orderTimeText = (TextView) findViewById(R.id.order_detail_orderTime);

        nameText = (TextView) findViewById(R.id.orderDetail_name);
        phoneText = (TextView) findViewById(R.id.orderDetail_phone);
        addressText = (TextView) findViewById(R.id.orderDetail_add);

        goodsListView = (NoScrollListView) findViewById(R.id.orderDetail_goodsList);
        orderMap = new HashMap<String, String>();
        goodsList = new ArrayList<Map<String, String>>();
        goodsAdapter = new OrderDetailAdapter(this, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        sureObtainButton.setOnClickListener(this);

        // The two loads run on separate threads and may finish in either order; each result is
        // handled on its own in handleMessage.
        loadOrder();
        loadGoods();
    }

    /**
     * Pay is refused with a toast while any goods row is marked as changed in price; otherwise the
     * enabled channels are fetched first.
     */
    @Override
    public void onClick(View v) {
        //返回
        switch (v.getId()) {
            case R.id.topbar_back:
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.order_detail_cancle:
                cancelOrder();
                break;
            case R.id.order_detail_pay:
                if (hasPriceChange()) {
                    ToastUtils.postShort(getResources().getString(R.string.shangpin_bill_abated));
                    break;
                }
                requestPayMethods();
                break;
            case R.id.order_detail_sureObtain:
                confirmReceipt();
                break;
        }
    }

    /**
     * 请求支付方式
     */
    private void requestPayMethods() {
        // Posts the merchant id from SessionPrefs and parses the reply into PayMethod. An Ok value
        // of True or true forwards the object as message 5, False or false shows a notice, and any
        // other value shows nothing.
        showLoading();

        if (AppUtils.isNetworkAvailable()) {
            OkHttpUtils.post(payUrl)
                    .params("b_id",
                            SessionPrefs.getMarchantsId(OrderDetail.this),
                            new boolean[0]).execute(new StringCallback() {
                @Override
                public void onAfter(@Nullable String s, @Nullable Exception e) {
                    // onAfter runs after both success and error, so the loading dialog closes
                    // either way.
                    super.onAfter(s, e);

                    hideLoading();
                }

                @Override
                public void onSuccess(String s, okhttp3.Call call,
                                      Response response) {
                    PayMethod payMethod = EntranceGuardTools.gson.fromJson(s,
                            PayMethod.class);
                    if (payMethod.getOk().equals("True")
                            || payMethod.getOk().equals("true")) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = payMethod;
                        handler.sendMessage(message);
                    } else if (payMethod.getOk().equals("False")
                            || payMethod.getOk().equals("false")) {
                        ToastUtils.postShort("暂未开通支付服务");
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Response response,
                                    Exception e) {
                    super.onError(call, response, e);
                    // A failed request shows the generic server error toast and no chooser.
                    ToastUtils.postShort(getResources().getString(R.string.server_error));
                }

            });
        } else {
            hideLoading();
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }

    /**
     * Returns true if any goods row has change equal to "1"; the loop checks every row without
     * stopping early. Before the goods load completes, the list is empty and the result is false.
     */
    private boolean hasPriceChange() {
        boolean isChange = false;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).get("change").equals("1")) {
                isChange = true;
            }
        }
        return isChange;
    }

    //确认收货
    private void confirmReceipt() {
        // Confirms receipt with the order number stored under orderid, not the row id that
        // cancelOrder uses; the reply goes back as message 4 and is judged in handleMessage.
        showLoading();

        final String orderId = orderMap.get("orderid");

        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrderApi orderApi = new OrderApi();
                    String response = orderApi.confirmOrder(orderId);
                    Message message = new Message();
                    message.obj = response;
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    //取消订单
    private void cancelOrder() {
        // Cancels by the row id stored under id; the worker posts the reply string as message 2,
        // where "1" means success.
        showLoading();

        final String orderId = orderMap.get("id");

        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrderApi orderApi = new OrderApi();
                    String response = orderApi.cancelOrder(orderId);
                    Message message = new Message();
                    message.obj = response;
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * 打开单独支付方式选择布局
     */
    private void showPayDialog(boolean showWX, boolean showUnionPay,
                               boolean showPF) {
        // Takes the merchant id, order number and amount from orderMap, so it relies on the order
        // load (message 0) having filled them.
        showPayChooser(orderMap.get("b_id"),
                orderMap.get("orderid"),
                orderMap.get("amount"), showWX, showUnionPay, showPF);
    }

    /**
     * 显示支付方式选择
     */
    private void showPayChooser(final String bId, final String orderId,
                                final String amount, boolean showWX, boolean showUnionPay,
                                boolean showPF) {
        // Inflates the chooser and hides the buttons for disabled channels. It then shows the view
        // as a full-width, wrap-height dialog with x set to 0 and y set to the display height,
        // which can be dismissed by tapping outside. The PF button only closes the dialog.
        LayoutInflater inflater = LayoutInflater.from(this);

        View root = inflater.inflate(R.layout.popu_choose_pay, null);
        Button wx = (Button) root.findViewById(R.id.popuChoosePay_WX);
        Button UPPay = (Button) root.findViewById(R.id.popuChoosePay_UPPay);
        Button PFPay = (Button) root.findViewById(R.id.popuChoosePay_PFPay);
        Button cancle = (Button) root.findViewById(R.id.popuChoosePay_cancle);

        if (!showWX) {
            wx.setVisibility(View.GONE);
        }

        if (!showUnionPay) {
            UPPay.setVisibility(View.GONE);
        }

        if (!showPF) {
            PFPay.setVisibility(View.GONE);
        }

        // 设置按钮监听
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each channel button starts its request before closing the chooser; the request
                // shows its own loading dialog.
                requestWxPay(bId, orderId, amount);
                payDialog.dismiss();
            }
        });

        UPPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnionPay(bId, orderId, amount);
                payDialog.dismiss();
            }
        });

        PFPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = payDialog.getWindow();
        // 设置显示动画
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

    //请求微信支付
    private void requestWxPay(final String bId, final String orderId, final String amount) {
        // payChannel is set before the request so message 3 is routed to payWithWx. The merchant
        // id is sent as gys_id and the amount as price. Only success is handled: the raw body goes
        // to message 3, and the loading dialog is hidden there.
        payChannel = "wx";
        showLoading();
        if (AppUtils.isNetworkAvailable()) {
            OkHttpUtils.post(wxPayUrl)
                    .params("gys_id", bId, new boolean[0])
                    .params("orderid", orderId, new boolean[0])
                    .params("price", amount, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Message message = new Message();
                            message.obj = s;
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    });
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    //请求银联支付
    private void requestUnionPay(final String bId, final String orderId, final String amount) {
        // Marks the channel as yl, then fetches a transaction number on a worker thread through
        // PaymentTnClient. The result shares message 3 with the other channel and, unless it is
        // "0" or null, is passed to payByUnionPay.
        payChannel = "yl";
        showLoading();
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PaymentTnClient PaymentTnClient = new PaymentTnClient();
                    String response = PaymentTnClient.fetchSupplierTn(bId, orderId, amount);
                    Message message = new Message();
                    message.obj = response;
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Reads the order's row id from the intent extra id and fetches the order header on a worker
     * thread. The result is stored in orderInfo before message 0 is sent, so the handler sees it.
     * A null result only closes the loading dialog and leaves the screen empty.
     */
    private void loadOrder() {
        showLoading();
        final String orderId = getIntent().getStringExtra("id");
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrderApi orderApi = new OrderApi();
                    orderInfo = orderApi.findDdDetail(orderId);
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Same pattern as loadOrder, with goods rows stored in goodsInfo and signalled by message 1.
     * Both loads share one loading dialog, so whichever finishes first dismisses it.
     */
    private void loadGoods() {
        showLoading();
        final String orderId = getIntent().getStringExtra("id");
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrderApi orderApi = new OrderApi();
                    goodsInfo = orderApi.findGoodDetail(orderId);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        } else {
            Toast.makeText(OrderDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Runs only after case 0 has filled orderMap, and state must be integer text for parseInt. The
     * displayed time comes from the intent extra time, not from the fetched riqi field.
     */
    private void fillOrderInfo() {
        int status = Integer.parseInt(orderMap.get("state"));
        String orderTime = getIntent().getStringExtra("time");
        statusText.setText(getStatusText(status));
        priceText.setText(orderMap.get("amount"));
        merchantNameText.setText(orderMap.get("shopname"));
        merchantContactText.setText(orderMap.get("phone"));
        orderNoText.setText(orderMap.get("orderid"));
        orderTimeText.setText(orderTime);
        String addressInfo = orderMap.get("address_text");
        // address_text holds up to three parts separated by a pipe, which is escaped because split
        // takes a regex. "A|B|C" puts A in the address, B in the name and C in the phone. With
        // fewer parts the remaining views keep their text, and parts after the third are ignored.
        String[] s = addressInfo.split("\\|");
        for (int a = 0; a < s.length; a++) {
            if (a == 0) {
                addressText.setText(s[0]);
            }
            if (a == 1) {
                nameText.setText(s[1]);
            }
            if (a == 2) {
                phoneText.setText(s[2]);
            }
        }
    }

    /**
     * Besides mapping the code to a label, this sets button visibility. State 0 reveals the bottom
     * bar with funLayout; state 1 reveals it with payFunLayout1 and the confirm-receipt button.
     * The other listed states only set a label, and any code not listed, such as 6, yields an
     * empty string and leaves the buttons unchanged.
     */
    private String getStatusText(int status) {
        String statusStr = "";
        switch (status) {
            case 0:
                statusStr = "未支付";
                bottomLayout.setVisibility(View.VISIBLE);
                funLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusStr = "已支付";
                bottomLayout.setVisibility(View.VISIBLE);
                payFunLayout1.setVisibility(View.VISIBLE);
                sureObtainButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusStr = "取消成功";
                break;
            case 3:
                statusStr = "退款中";
                break;
            case 4:
                statusStr = "已退款";
                break;
            case 5:
                statusStr = "退款失败";
                break;
            case 7:
                statusStr = "已收货";
                break;
        }
        return statusStr;
    }

    /**
     * Runs on the main thread for each result code: 0 order header, 1 goods rows, 2 cancel reply,
     * 3 payment token or transaction number, 4 receipt reply, 5 enabled channels. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String response;
        switch (msg.what) {
            case 0:
                if (orderInfo == null) {
                    hideLoading();
                    break;
                }
                // Each property is one order node, and every node writes the same keys, so with
                // several nodes the last one's values remain in orderMap.
                for (int a = 0; a < orderInfo.getPropertyCount(); a++) {
                    SoapObject node = (SoapObject) orderInfo.getProperty(a);
                    String id = AppUtils.valueOrDefault(node.getProperty(
                            "id").toString(), "");
                    orderMap.put("id", id);
                    String orderId = AppUtils.valueOrDefault(node
                            .getProperty("orderid").toString(), "");
                    orderMap.put("orderid", orderId);
                    String amount = AppUtils.valueOrDefault(node.getProperty(
                            "amount").toString(), "");
                    // Only amounts longer than ten characters are rounded to two decimals:
                    // "12.3456789012" becomes "12.35", while "12.5" is kept as it is. If parsing
                    // fails, the original text stays.
                    if (!amount.trim().isEmpty()
                            && amount.length() > 10) {
                        try {
                            double a1 = Double.parseDouble(amount);
                            DecimalFormat df = new DecimalFormat("#0.00");
                            amount = df.format(a1);
                        } catch (Exception e) {

                        }
                    }
                    orderMap.put("amount", amount);
                    // The server's gys_id is stored as b_id, the merchant id later sent with the
                    // payment request.
                    String b_id = AppUtils.valueOrDefault(node.getProperty(
                            "gys_id").toString(), "");
                    orderMap.put("b_id", b_id);
                    String state = AppUtils.valueOrDefault(node.getProperty(
                            "state").toString(), "");
                    orderMap.put("state", state);
                    String address_id = AppUtils.valueOrDefault(node
                            .getProperty("address_id").toString(), "");
                    orderMap.put("address_id", address_id);
                    String address_text = AppUtils.valueOrDefault(node
                            .getProperty("address_text").toString(), "");
                    orderMap.put("address_text", address_text);
                    String riqi = AppUtils.valueOrDefault(node.getProperty("riqi")
                            .toString(), "");
                    // riqi is trimmed before it is stored; the other fields are stored exactly as
                    // returned.
                    riqi = riqi.trim();
                    orderMap.put("riqi", riqi);
                    String isdelete = AppUtils.valueOrDefault(node.getProperty(
                            "isdelete").toString(), "");
                    orderMap.put("isdelete", isdelete);
                    String c_id = AppUtils.valueOrDefault(node.getProperty(
                            "c_id").toString(), "");
                    orderMap.put("c_id", c_id);
                    String sq_id = AppUtils.valueOrDefault(node.getProperty(
                            "sq_id").toString(), "");
                    orderMap.put("sq_id", sq_id);
                    String shopname = AppUtils.valueOrDefault(node.getProperty(
                            "shopname").toString(), "");
                    orderMap.put("shopname", shopname);
                    String phone = AppUtils.valueOrDefault(node.getProperty(
                            "phone").toString(), "");
                    orderMap.put("phone", phone);
                }
                fillOrderInfo();
                hideLoading();
                break;
            case 1:
                if (goodsInfo == null) {
                    hideLoading();
                    break;
                }
                // Each node becomes one row map, appended to goodsList. The change field is what
                // hasPriceChange checks before allowing payment.
                for (int a = 0; a < goodsInfo.getPropertyCount(); a++) {
                    SoapObject node = (SoapObject) goodsInfo.getProperty(a);
                    Map<String, String> map = new HashMap<String, String>();
                    String id = AppUtils.valueOrDefault(node.getProperty(
                            "id").toString(), "");
                    map.put("id", id);
                    String num = AppUtils.valueOrDefault(node.getProperty("num")
                            .toString(), "");
                    map.put("num", num);
                    String sp_id = AppUtils.valueOrDefault(node.getProperty(
                            "sp_id").toString(), "");
                    map.put("sp_id", sp_id);
                    String name = AppUtils.valueOrDefault(node.getProperty("tm")
                            .toString(), "");
                    map.put("tm", name);
                    String price = AppUtils.valueOrDefault(node.getProperty(
                            "price").toString(), "");
                    map.put("price", price);
                    String photo = AppUtils.valueOrDefault(node.getProperty(
                            "photo").toString(), "");
                    map.put("photo", photo);
                    String change = AppUtils.valueOrDefault(node.getProperty(
                            "change").toString(), "");
                    map.put("change", change);
                    goodsList.add(map);
                }
                goodsAdapter.notifyDataSetChanged();
                // The list's height is recalculated from its rows after the notify, so every row
                // shows inside the page.
                setListViewHeight(goodsListView, goodsAdapter);
                hideLoading();
                break;
            case 2:
                hideLoading();
                response = (String) msg.obj;
                if (response != null) {
                    // Only the reply "1" counts as success; the activity then finishes with result
                    // 996 for its caller. Any other reply, or none, shows a failure toast and
                    // keeps the page open.
                    if (response.equals("1")) {
                        Toast.makeText(OrderDetail.this, "订单取消成功！", Toast.LENGTH_LONG).show();
                        setResult(996);
                        finish();
                    } else {
                        Toast.makeText(OrderDetail.this, "订单取消失败！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OrderDetail.this, "订单取消失败！", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                hideLoading();
                response = (String) msg.obj;
                if (response != null) {
                    // A reply of "0" means the payment request was refused. Any other text is
                    // treated as the channel's payload: JSON rows for wx, a transaction number for
                    // yl.
                    if (response.equals("0")) {
                        Toast.makeText(OrderDetail.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
                    } else {
                        if (payChannel.equals("wx")) {
                            payWithWx(response);
                        } else if (payChannel.equals("yl")) {
                            payByUnionPay(this, response, unionPayMode);
                        }
                    }
                } else {
                    Toast.makeText(OrderDetail.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                hideLoading();
                response = (String) msg.obj;
                if (response != null) {
                    // Success hides the bottom bar and finishes with result 996. A non-null reply
                    // other than "1" only closes the loading dialog, and only a null reply shows
                    // the failure toast.
                    if (response.equals("1")) {
                        Toast.makeText(OrderDetail.this, "收货确认成功！", Toast.LENGTH_LONG).show();
                        bottomLayout.setVisibility(View.GONE);
                        setResult(996);
                        finish();
                    }
                } else {
                    Toast.makeText(OrderDetail.this, "收货确认失败！", Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                // Each channel button is enabled only when its flag is True or true; the chooser
                // opens even if all three flags are off.
                PayMethod payMethod = (PayMethod) msg.obj;
                showPayDialog(
                        payMethod.getWeChat().equals("True")
                                || payMethod.getWeChat().equals("true"),
                        payMethod.getUnionPay().equals("True")
                                || payMethod.getUnionPay().equals("true"),
                        payMethod.getPufa().equals("True")
                                || payMethod.getPufa().equals("true"));
                break;
        }
        return false;
    }

    //微信支付
    private void payWithWx(String response) {
        // The reply is wrapped as the data member so that a JSON array parses into WX_pay_bean's
        // list, and a null list is treated as empty. Each entry with state "1" launches
        // PayPlugin.unifiedAppPay with its token id and the app trade type, so two such entries
        // start two payment calls.
        String content = "{\"data\":" + response + "}";
        WX_pay_bean wx_pay_bean = new Gson().fromJson(content, WX_pay_bean.class);
        if (wx_pay_bean != null) {
            List<WX_pay_bean.WX_pay_content> list = wx_pay_bean.getData();
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int a = 0; a < list.size(); a++) {
                WX_pay_bean.WX_pay_content content1 = list.get(a);
                if (content1 != null && content1.getState().equals("1")) {
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(content1.getToken_id());
                    msg.setTradeType(MainApplication.WX_APP_TYPE);
                    msg.setAppId("YOUR_WECHAT_APP_ID");
                    PayPlugin.unifiedAppPay(OrderDetail.this, msg);
                }
            }
        }
    }

    /**
     * Does nothing if a dialog already exists, so overlapping operations share one dialog. The
     * final false argument makes it impossible for the user to cancel.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true,
                    false);
        }
    }

    /**
     * Dismisses the dialog and clears the field so the next showLoading creates a new one; a
     * second call in a row does nothing.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Starts the UnionPay PayActivity with the transaction number and mode; its outcome returns
     * through onActivityResult as the pay_result extra.
     */
    private void payByUnionPay(Activity activity, String tn, String unionPayMode) {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class,
                null, null, tn, unionPayMode);
    }

    /**
     * Sums the measured height of a fresh view for each adapter row, measured with unspecified
     * size, plus one divider between each pair of rows. For example, three rows of 100 px with a 2
     * px divider give 300 + 2 × 2 = 304.
     */
    private void setListViewHeight(ListView listView, BaseAdapter adapter) {
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {//adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }


    /**
     * Receives the UnionPay result and returns at once when there is no data. A success result,
     * compared ignoring case, hides bottomLayout and funLayout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        String str = data.getExtras().getString("pay_result");

        //判断交易结果
        //成功
        if (str.equalsIgnoreCase("success")) {
            bottomLayout.setVisibility(View.GONE);
            funLayout.setVisibility(View.GONE);
        } else if (str.equalsIgnoreCase("fail")) {//失败

        } else if (str.equalsIgnoreCase("cancel")) {//取消

        }
    }

    /**
     * Unregisters the receiver registered in onCreate; the two calls must stay paired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(payResultReceiver);
    }

    /**
     * Listens for the three wx result actions broadcast inside the app; the receiver lives from
     * onCreate to onDestroy.
     */
    private void registerPayReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.main.assistant.WXPAY_SUCCESS");
        receiverFilter.addAction("com.main.assistant.WXPAY_CANCLE");
        receiverFilter.addAction("com.main.assistant.WXPAY_FAIL");

        payResultReceiver = new WxPayResultReceiver();

        registerReceiver(payResultReceiver, receiverFilter);
    }

    class WxPayResultReceiver extends BroadcastReceiver {

        /**
         * Success hides the same layouts as a successful UnionPay result and shows a toast; cancel
         * and fail only show their toasts.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
                bottomLayout.setVisibility(View.GONE);
                funLayout.setVisibility(View.GONE);
                Toast.makeText(OrderDetail.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
                Toast.makeText(OrderDetail.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
                Toast.makeText(OrderDetail.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
