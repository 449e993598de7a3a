/*
 * Shows one product's details, lets a logged-in user choose a quantity, and starts payment through
 * one of the methods the merchant has enabled. A background thread loads the product named by the
 * "id" extra and posts message 0. Every later network result is also posted to the single Handler,
 * whose handleMessage branches on what: 0 fills the views, 2 opens the payment chooser, and 1
 * passes the order reply to the chosen payment client. The steps must run in order (detail load,
 * buy, method query, order request) because price, totalMoney, count and payType are shared fields
 * that earlier steps set and later steps read. A single progressDialog field is shared by every
 * step that shows or hides a spinner.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.main.assistant.R;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.BusinessService;
import com.main.assistant.service.PaymentTnClient;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductDetailedActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private String logTag = "ProductDetailedActivity-商品详情";

    //标题
    private LinearLayout topbarBackLayout;
    private ImageView topbarBack;
    private TextView topbarTitle;

    private TextView nameText, descText, priceText, mustKnowText, buyText;
    private YImageView productImage;
    /**
     * Set from the "id" and "b_id" intent extras and from the detail response; productId and
     * businessId go into every order request.
     */
    private String productId, businessId, productTitle, intro, detailHtml;
    private Button addButton, reduceButton;
    private TextView countText, totalMoneyText;
    /**
     * Quantity to buy; changeCount keeps it at 1 or more.
     */
    private int count;
    /**
     * price is the unit price after showProductDetail rounds it to two places; totalMoney is price
     * times count, rounded half up to two places, and is sent as the order amount.
     */
    private double price, totalMoney;
    /**
     * Set to "wx" or "yl" when a method is picked; handleMessage case 1 reads it to choose which
     * payment client receives the order reply.
     */
    private String payType;
    private Dialog payDialog;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage runs there even when a worker thread or network callback sends the message.
     */
    private Handler handler = new Handler(this);

    /**
     * Despite its name, startPayment posts here to learn which payment methods the merchant has
     * enabled; the reply is parsed as PayMethod.
     */
    private final String unionPayUrl = "http://www.shop.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.Pass_List;
    /**
     * Order endpoint for the wx path; its raw reply is later handed to startWeChatPay.
     */
    private final String webChatPayUrl = "http://www.shop.example/webservice/" + UrlTools.FileName.WebChat_Pay + ".asmx/" + UrlTools.InterfaceWebChat_Pay.GroupPay;
    //银联支付环境标识
    private final String unionPayCode = "00";
    /**
     * The loader thread writes this before it sends message 0, and only handleMessage case 0 reads
     * it; if the service returns null, the views stay empty.
     */
    private org.ksoap2.serialization.SoapObject detailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detatiled);
        // Views must be looked up before the load starts, because handleMessage case 0 writes into
        // them as soon as the detail arrives.
        initViews();
        loadProductDetail();
    }

    private void loadProductDetail() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("id");
        businessId = intent.getStringExtra("b_id");
        // getProductDetail does blocking network work, so it runs off the main thread; the result
        // goes back through the handler instead of touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BusinessService service = new BusinessService();
                detailResult = service.getProductDetail(productId);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initViews() {
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarTitle.setText(getResources().getString(R.string.shang_ping_xiang_qing));
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        nameText = (TextView) findViewById(R.id.tv_productdetail_name);
        descText = (TextView) findViewById(R.id.tv_productdetail_desc);
        priceText = (TextView) findViewById(R.id.tv_productdetail_price);
        mustKnowText = (TextView) findViewById(R.id.tv_must_know);
        buyText = (TextView) findViewById(R.id.pd_bottom_buy);
        productImage = (YImageView) findViewById(R.id.iv_productdetail);
        addButton = (Button) findViewById(R.id.pd_add_b);
        reduceButton = (Button) findViewById(R.id.pd_reduc_b);
        countText = (TextView) findViewById(R.id.pd_count_t);
        totalMoneyText = (TextView) findViewById(R.id.pd_bottom_totalMoney);

        // Sizes the image to full width using the shared ScaleConfig.scale factor.
        productImage.setLayoutParams(AppUtils.createFullWidthLayoutParams(this, ScaleConfig.scale));
        // Quantity starts at 1 with reduce still enabled; the first reduce press that would go
        // below 1 is what disables it.
        count = 1;
        countText.setText("1");

        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        buyText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pd_add_b:         //增加购买个数
                // changeCount disables reduce when it clamps at 1, so raising the count from 1
                // must switch reduce back on first.
                if (count == 1) reduceButton.setEnabled(true);
                changeCount(true);
                break;

            case R.id.pd_reduc_b:
                changeCount(false);
                break;

            case R.id.pd_bottom_buy:
                // Guests share a fixed cid stored as a string resource; only a cid that differs
                // from it may pay, and guests get a toast instead.
                String cid = SessionPrefs.getId(this);
                if (!cid.equals(getResources().getString(R.string.you_ke_cid)))
                    startPayment();
                else
                    Toast.makeText(this, getResources().getString(R.string.zhu_ce_yong_hu_ke), Toast.LENGTH_SHORT).show();
                break;

            case R.id.topbar_back:
            case R.id.topbar_back_lay:
                finish();
                break;
        }
    }

    /**
     * 开始支付，前提是已经登陆用户
     */
    private void startPayment() {
        // The spinner is hidden in onAfter for this request; the error and success branches only
        // report.
        showProgress();
        if (AppUtils.isNetworkAvailable()) {
            //检查当前商家提供的支付方式
            OkHttpUtils
                    .post(unionPayUrl)
                    .params("b_id", SessionPrefs.getMarchantsId(this))
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            hideProgress();
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }

                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            // 当前商家支持的支付
                            PayMethod payMethod = EntranceGuardTools.gson.fromJson(s, PayMethod.class);

                            // The server sends booleans as strings: "True"/"true" forward the
                            // parsed PayMethod to the main thread as message 2, "False"/"false"
                            // show a toast, and any other value does nothing.
                            if (payMethod.getOk().equals("True") || payMethod.getOk().equals("true")) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = payMethod;
                                handler.sendMessage(msg);
                            } else if (payMethod.getOk().equals("False") || payMethod.getOk().equals("false")) {
                                ToastUtils.postShort("暂未开通支付服务");
                            }
                        }
                    });
        } else {
            hideProgress();
            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }
    }


    /**
     * 改变购买数量
     *
     * @param addOrReduce true为add，false为reduce
     */
    private void changeCount(boolean addOrReduce) {

        if (addOrReduce) {         //加
            count++;
        } else {                     //减
            count--;
        }
        // Reducing from 1 gives 0, which is set back to 1 and disables reduce, so count never
        // drops below 1.
        if (count <= 0) {    //防止减到零
            count = 1;
            reduceButton.setEnabled(false);
        }
        // Multiplies in BigDecimal and rounds half up to two places, e.g. price 12.35 and count 3
        // give 37.05, which becomes both the label and the order price.
        totalMoney = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalMoneyText.setText("总金额：¥" + totalMoney);
        countText.setText("" + count);
    }


    /**
     * Dismisses without clearing the field, unlike hideProgress; only the union pay path uses it,
     * when the network is down.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message arg0) {
        switch (arg0.what) {
            // Case 1 carries the order reply from either payment path: null or "0" means the order
            // was refused, and any other string goes to the client that payType selects.
            case 1://下单结果
                hideProgress();
                String tradeNo = (String) arg0.obj;
                if (tradeNo != null) {
                    if (tradeNo.equals("0")) {
                        Toast.makeText(ProductDetailedActivity.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // payType was set by whichever of payByWeChat or payByUnionPay produced this
                    // message.
                    if (payType.equals("wx")) //微信
                        startWeChatPay(tradeNo);
                    else if (payType.equals("yl")) {//银联
                        startUnionPay(ProductDetailedActivity.this, tradeNo, unionPayCode);
                    }

                } else {
                    Toast.makeText(ProductDetailedActivity.this, "订单支付申请失败！", Toast.LENGTH_LONG).show();
                }
                break;

            // Each flag is true only for the strings "True" or "true"; the chooser hides the
            // buttons whose flag is false.
            case 2:
                PayMethod payMethod = (PayMethod) arg0.obj;
                boolean wechat = (payMethod.getWeChat().equals("True") || payMethod.getWeChat().equals("true")) ? true : false;
                boolean unionPay = (payMethod.getUnionPay().equals("True") || payMethod.getUnionPay().equals("true")) ? true : false;
                boolean pufaPay = (payMethod.getPufa().equals("True") || payMethod.getPufa().equals("true")) ? true : false;
                showPayChooser(wechat, unionPay, pufaPay);
                break;

            case 0:
                if (detailResult != null) {
                    // The first property of the SOAP result holds the product fields read below.
                    org.ksoap2.serialization.SoapObject detail = (org.ksoap2.serialization.SoapObject) detailResult.getProperty(0);
                    // Title, intro and detail HTML fall back to an empty string through
                    // valueOrDefault.
                    productTitle = AppUtils.valueOrDefault(detail.getProperty("tm").toString(), "");
                    String priceStr = detail.getProperty("price").toString();
                    intro = AppUtils.valueOrDefault(detail.getProperty("intro").toString(), "");
                    detailHtml = AppUtils.valueOrDefault(detail.getProperty("nr").toString(), "");
                    String pic = detail.getProperty("photo").toString();
                    // A price string that is not a number makes parseDouble throw
                    // NumberFormatException here.
                    price = Double.parseDouble(priceStr);
                    showProductDetail(pic);
                }
                break;
        }
        return false;

    }

    private void showProductDetail(String uri) {
        // Rounds to two places by formatting and then parsing again; US symbols keep the decimal
        // point a dot so parseDouble reads it under any device locale, e.g. 9.999 becomes "10.00"
        // and then 10.0.
        price = Double.parseDouble(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(price));
        nameText.setText(productTitle);
        priceText.setText("¥" + price);
        descText.setText(intro);
        mustKnowText.setText(Html.fromHtml(detailHtml));
        // With count at 1 the total starts equal to the unit price.
        totalMoney = price;
        totalMoneyText.setText("总金额：¥" + totalMoney);

        // Loading the photo uri is handed to an ImageControl attached to the YImageView.
        ImageControl control = new ImageControl(productImage, uri);
        productImage.setImageControler(control);
    }


    /**
     * 弹起支付方式选择
     */
    private void showPayChooser(boolean bwx, boolean bup, boolean bpfp) {
        // The chooser is rebuilt on every call and payDialog is reassigned, so the button
        // listeners always dismiss the dialog currently shown.
        View menuView = LayoutInflater.from(this).inflate(R.layout.popu_choose_pay, null);

        Button wxPay = (Button) menuView.findViewById(R.id.popuChoosePay_WX);
        Button upPay = (Button) menuView.findViewById(R.id.popuChoosePay_UPPay);
        Button pfPay = (Button) menuView.findViewById(R.id.popuChoosePay_PFPay);
        Button cancel = (Button) menuView.findViewById(R.id.popuChoosePay_cancle);

        // Buttons for disabled methods are set to GONE, so the remaining buttons close up in the
        // layout.
        if (!bwx) wxPay.setVisibility(View.GONE);
        if (!bup) upPay.setVisibility(View.GONE);
        if (!bpfp) pfPay.setVisibility(View.GONE);

        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order request starts before the dialog closes; its result comes back later
                // as message 1.
                payByWeChat();
                payDialog.dismiss();
            }
        });
        upPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByUnionPay();
                payDialog.dismiss();
            }
        });
        pfPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The full screen height as y, with full width and wrap-content height, places the sheet
        // at the bottom edge, where it appears with the menu animation.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window before it is shown.
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();

    }

    /**
     * 解析下单结果，并跳转到微信进行付款
     *
     * @param msg 下单接口返回的数据
     */
    private void startWeChatPay(String msg) {
        // The order reply is a bare JSON array; wrapping it as the data field lets Gson map it
        // onto WX_pay_bean's list, e.g. [{…}] becomes {"data":[{…}]}.
        msg = "{\"data\":" + msg + "}";

        WX_pay_bean wcp = new Gson().fromJson(msg, WX_pay_bean.class);
        String tid = "";
        if (wcp != null) {
            List<WX_pay_bean.WX_pay_content> data = wcp.getData();
            // A missing list is treated as empty, so nothing is launched and no toast appears.
            if (data == null) {
                data = new ArrayList<>();
            }
            for (int i = 0; i < data.size(); i++) {
                WX_pay_bean.WX_pay_content wx_pay_content = data.get(i);
                if (wx_pay_content != null) {
                    String state = wx_pay_content.getState();
                    // Each entry is handled in turn: state "1" means its token_id, with the app
                    // type and app id, is handed to PayPlugin to open the payment, and any other
                    // state shows the entry's message.
                    if (state.equals("1")) {
                        tid = wx_pay_content.getToken_id();
                        RequestMsg requestMsg = new RequestMsg();
                        requestMsg.setTokenId(tid);
                        requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                        requestMsg.setAppId("YOUR_WX_APP_ID");
                        PayPlugin.unifiedAppPay(this, requestMsg);
                    } else {
                        ToastUtils.postShort(wx_pay_content.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 微信支付
     */
    private void payByWeChat() {
        // Set before the request so handleMessage case 1 parses the reply as wx data.
        payType = "wx";

        showProgress();
        if (AppUtils.isNetworkAvailable()) {
            final String cid = SessionPrefs.getId(this);
            //获取订单号
            OkHttpUtils
                    .post(webChatPayUrl)
                    .params("b_id", businessId)
                    .params("sp_id", productId)
                    .params("price", "" + totalMoney)
                    .params("count", "" + count)
                    .params("c_id", cid)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Only the error branch hides the spinner; on success, handleMessage
                            // case 1 hides it.
                            hideProgress();
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }

                        @Override
                        public void onSuccess(String s, okhttp3.Call call, Response response) {
                            Message msg = new Message();
                            msg.obj = s;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * 银联支付
     */
    private void payByUnionPay() {
        // Opened directly rather than through showProgress, so it replaces whatever dialog the
        // field held.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        if (AppUtils.isNetworkAvailable()) {
            final String cid = SessionPrefs.getId(this);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set on the worker thread before the message is sent, so case 1 sees "yl"
                    // when it runs.
                    payType = "yl";
                    // fetchBalanceTn blocks on the network, hence the thread; its result, which
                    // may be null, goes to case 1 unchanged.
                    String tradeNo = new PaymentTnClient().fetchBalanceTn(businessId, "" + totalMoney, productId, "" + count, cid);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = tradeNo;
                    handler.sendMessage(msg);
                }
            });
            thread.start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * 调起银联支付控件
     */
    private void startUnionPay(Activity activity, String tn, String mode) {
        // Hands the trade number and mode (unionPayCode) to the UnionPay SDK, which opens its
        // PayActivity.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mode);
    }


    /**
     * Does nothing while a dialog is already held, so repeated calls don't stack spinners.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    /**
     * Cancels the dialog and clears the field so the next showProgress creates a fresh one; a held
     * dialog that is no longer showing is left in place.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
