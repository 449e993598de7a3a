/*
 * Shows one charge item passed in the launching intent and takes the user through paying it.
 * Tapping pay first posts the merchant id to a payment-config service, and its flags decide which
 * buttons appear in a bottom dialog. Choosing a method posts the charge and session fields to that
 * method's order service. A returned trade number starts the union pay plugin, and returned token
 * ids start the WeChat plugin. Results arrive either as an activity result with a pay_result extra
 * or as broadcasts caught by PayResultReceiver, which is registered in onCreate and unregistered
 * in onDestroy; either success sets RESULT_OK and closes the screen.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.PayMethod;
import com.main.assistant.data.model.WX_pay_bean;
import com.main.assistant.data.model.YLMessage;
import com.main.assistant.data.model.YRFee;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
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

public class YRFeePayActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "YRFeePayActivity";
    private TextView nameView, timeView, priceView, titleView;
    private LinearLayout backLayout;
    /**
     * Read from the "bean" extra; supplies the displayed name, desc and amount, and the charge id
     * and amount sent by both order requests.
     */
    private YRFee.ChargeItemsBean chargeItem;
    private Button payButton;
    /**
     * Holds the most recently built chooser; the button listeners dismiss through this field, so
     * each rebuild in showPayChooser replaces it.
     */
    private Dialog payDialog;
    /**
     * Kept as a field so onDestroy unregisters the same instance that registerPayReceiver
     * registered.
     */
    private PayResultReceiver receiver;
    private IntentFilter filter;

    /**
     * Payment-config endpoint; although named after union pay, its response carries the flags for
     * all three methods.
     */
    private final String unionPayListUrl = "http://www.paycenter.example/webservice/" + UrlTools.FileName.UnionPay + ".asmx/" + UrlTools.InterfaceUnionPay.Pass_List;
    /**
     * The WeChat and union pay order endpoints share one service file and receive identical
     * parameter maps.
     */
    private final String wxPayUrl = "http://www.paycenter.example/webservice/" + UrlTools.FileName.zhongLianYiRuan + ".asmx/" + UrlTools.InterfaceZhongLianYiRuan.WaterFeeWXPay;
    private final String ylPayUrl = "http://www.paycenter.example/webservice/" + UrlTools.FileName.zhongLianYiRuan + ".asmx/" + UrlTools.InterfaceZhongLianYiRuan.WaterFeeYLPay;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_yrfeepay);

        // No null check follows: initViews dereferences this item at once, so a launch without the
        // "bean" extra fails here in onCreate.
        chargeItem = getIntent().getParcelableExtra("bean");
        // Registered before the views exist so that result broadcasts are handled for the whole
        // life of the activity.
        registerPayReceiver();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    //    设置支付结果和其他事务的广播（需要在onDestroy中取消注册）
    private void registerPayReceiver() {
        filter = new IntentFilter();
        filter.addAction("com.main.assistant.WXPAY_SUCCESS");
        filter.addAction("com.main.assistant.WXPAY_CANCLE");
        filter.addAction("com.main.assistant.WXPAY_FAIL");
        receiver = new PayResultReceiver();
        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to
        // broadcasts sent from within this app; older versions use the two-argument form, which
        // has no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        titleView = (TextView) findViewById(R.id.topbar_title);
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交费");

        nameView = (TextView) findViewById(R.id.tv_name_yrfeepay);
        timeView = (TextView) findViewById(R.id.tv_time_yrfeepay);
        priceView = (TextView) findViewById(R.id.tv_price_yrfeepay);
        payButton = (Button) findViewById(R.id.btn_pay_yrfeepay);

        nameView.setText(chargeItem.getName());
        timeView.setText(chargeItem.getDesc());
        // The amount is shown as the raw string, and the same string is later sent unchanged as
        // WaterFee_PayActual.
        priceView.setText(chargeItem.getAmount());

        backLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;

            case R.id.btn_pay_yrfeepay:
                checkPayMethods();
                break;

            default:
                break;
        }
    }

    //    查询支付配置以决定加载哪些支付方式（支付之前必须调用配置）
    private void checkPayMethods() {
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            Map<String, String> map = new HashMap<String, String>();
            // Only the merchant id is sent, so the enabled methods are decided per merchant, not
            // per user or charge.
            map.put("b_id", SessionPrefs.getMarchantsId(this));

            NetUtil.post(unionPayListUrl, map, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String s) {
                    PayMethod pay = GsonUtils.fromJson(s, PayMethod.class);
                    // An ok value other than "true" or "false" (ignoring case) shows neither
                    // chooser nor toast; only onFinish closes the wait dialog.
                    if (pay.getOk().equalsIgnoreCase("true")) {
                        boolean isWeChat = pay.getWeChat().equalsIgnoreCase("true");
                        boolean isUnionPay = pay.getUnionPay().equalsIgnoreCase("true");
                        // Unlike the other two flags, which ignore case, this one accepts only
                        // "True" or "true", so "TRUE" hides that button.
                        boolean isPufa = pay.getPufa().equals("True") || pay.getPufa().equals("true");

                        showPayChooser(payButton, isWeChat, isUnionPay, isPufa);
                    } else if (pay.getOk().equalsIgnoreCase("false")) {
                        ToastUtils.postShort("暂未开通支付服务");
                    }
                }

                @Override
                public void onError2(int i, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    // Runs after both the success and the error path, closing the wait dialog
                    // opened above.
                    dissWaitDialog();
                }
            });
        } else {
            showNoNetToast();
        }
    }

    private void showPayChooser(View anchor, boolean isWX, boolean isUnionPay, boolean isPF) {
        View payView = LayoutInflater.from(this).inflate(R.layout.popu_choose_pay, null);

        Button wxPayButton = (Button) payView.findViewById(R.id.popuChoosePay_WX);
        Button ylPayButton = (Button) payView.findViewById(R.id.popuChoosePay_UPPay);
        Button pufaPayButton = (Button) payView.findViewById(R.id.popuChoosePay_PFPay);
        Button cancleButton = (Button) payView.findViewById(R.id.popuChoosePay_cancle);

        // GONE rather than INVISIBLE, so the remaining buttons close up without leaving gaps.
        if (!isWX) wxPayButton.setVisibility(View.GONE);
        if (!isUnionPay) ylPayButton.setVisibility(View.GONE);
        if (!isPF) pufaPayButton.setVisibility(View.GONE);

        wxPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order request starts before the chooser closes; its own wait dialog stays up
                // until the request finishes.
                payByWeChat();
                payDialog.dismiss();
            }
        });
        ylPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByUnionPay();
                payDialog.dismiss();
            }
        });
        pufaPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        // A new dialog is built on every call, so the flags always reflect the latest config
        // response.
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(payView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = payDialog.getWindow();
        win.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        // Setting y to the full display height, for example 1920 on a 1920-pixel screen, pushes
        // the full-width window toward the bottom edge; onWindowAttributesChanged then applies the
        // edited parameters.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        payDialog.onWindowAttributesChanged(lp);
        // Touching outside cancels the chooser without starting any payment.
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    //    开始银联支付
    private void payByUnionPay() {
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();

            Map<String, String> map = new HashMap<String, String>();
            // Charge fields come from the intent item; the rest come from SessionPrefs, so a
            // missing session value is sent as whatever those getters return.
            map.put("WaterFee_GUID", chargeItem.getChargeId());
            map.put("WaterFee_PayActual", chargeItem.getAmount());
            map.put("c_id", SessionPrefs.getId(YRFeePayActivity.this));
            map.put("b_id", SessionPrefs.getMarchantsId(this));
            map.put("phone", SessionPrefs.getPhone(this));
            map.put("name", SessionPrefs.getAccountUsername(this));
            map.put("cmunty", SessionPrefs.getChangedCommunityName(this));

            NetUtil.post(ylPayUrl, map, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String s) {
                    YLMessage mess = GsonUtils.fromJson(s, YLMessage.class);
                    // A null message or "0" means no trade number was issued; any other value is
                    // passed on as the trade number.
                    if (mess.getMessage() == null || mess.getMessage().equals("0")) {
                        Toast.makeText(getApplicationContext(), "支付失败，请再次尝试！", Toast.LENGTH_LONG).show();
                    } else {
                        // The mode string "00" is passed unchanged to the plugin.
                        startUnionPay(YRFeePayActivity.this, mess.getMessage(), "00");
                    }
                }

                @Override
                public void onError2(int i, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    dissWaitDialog();
                }
            });
        } else {
            showNoNetToast();
        }
    }

//    启动银联支付
    private void startUnionPay(Activity activity, String tn, String mode) {
        // The plugin reports back through onActivityResult with a pay_result extra, which is
        // handled below.
        UPPayAssistEx.startPayByJAR(YRFeePayActivity.this, PayActivity.class, null, null, tn, mode);
    }

    //    微信支付
    private void payByWeChat() {
        if (AppUtils.isNetworkAvailable()) {
            showWaitDialog();
            String marchantsId = SessionPrefs.getMarchantsId(this);
            String userId = SessionPrefs.getId(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("WaterFee_GUID", chargeItem.getChargeId());
            map.put("WaterFee_PayActual", chargeItem.getAmount());
            map.put("c_id", SessionPrefs.getId(YRFeePayActivity.this));
            map.put("b_id", SessionPrefs.getMarchantsId(this));
            map.put("phone", SessionPrefs.getPhone(this));
            map.put("name", SessionPrefs.getAccountUsername(this));
            map.put("cmunty", SessionPrefs.getChangedCommunityName(this));

            NetUtil.post(wxPayUrl, map, new NetUtil.RequestCallback() {
                @Override
                public void onSuccess2(String s) {
                    // The service returns a bare JSON value; wrapping it, so that [ {...} ]
                    // becomes {"data":[ {...} ]}, lets Gson fill the data list of WX_pay_bean.
                    s = "{\"data\":" + s + "}";
                    WX_pay_bean wx_pay_bean = null;
                    try {
                        // A parse failure shows a server-error toast and leaves the bean null, so
                        // the loop below is skipped.
                        wx_pay_bean = GsonUtils.fromJson(s, WX_pay_bean.class);
                    } catch (Exception e) {
                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                    }
                    if (wx_pay_bean != null) {
                        List<WX_pay_bean.WX_pay_content> list = wx_pay_bean.getData();
                        if (list == null) list = new ArrayList<WX_pay_bean.WX_pay_content>();
                        // Every element is handled: each one with state "1" launches the plugin
                        // with its token, so two such entries launch it twice, while other states
                        // toast their message when present.
                        for (int i = 0; i < list.size(); i++) {
                            WX_pay_bean.WX_pay_content c = list.get(i);
                            if (c != null) {
                                if (c.getState().equals("1")) {
                                    //成功获得到TOKEN ID 拉起微信支付控件
                                    launchWxPay(c.getToken_id());
                                } else {
                                    if (c.getMessage() != null)
                                        showToastMsgShortSafe(c.getMessage());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError2(int i, Exception e) {
                    showServerError();
                }

                @Override
                public void onFinish() {
                    dissWaitDialog();
                }
            });
        } else {
            showNoNetToast();
        }
    }

    //    启动微信支付
    private void launchWxPay(String tokenId) {
        // This activity learns of WeChat outcomes only through the broadcasts handled by
        // PayResultReceiver, not through onActivityResult.
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId("YOUR_WX_APP_ID");
        PayPlugin.unifiedAppPay(YRFeePayActivity.this, msg);
    }

    //    处理支付结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without a toast when no result intent comes back.
        if (data == null) return;
        String msg = "";
        String payResult = data.getStringExtra("pay_result");
        // Matching ignores case, so "SUCCESS" takes the first branch; a value matching none of the
        // three leaves msg as the empty string it started with.
        if (payResult.equalsIgnoreCase("success"))
            msg = getResources().getString(R.string.zhi_fu_cheng_gong); /** 支付结果成功 */
        else if (payResult.equalsIgnoreCase("fail"))
            msg = getResources().getString(R.string.zhi_fu_shi_bai); /** 支付失败 */
        else if (payResult.equalsIgnoreCase("cancel"))
            msg = getResources().getString(R.string.nin_qu_xiao_le); /** 支付结果为取消 */

        ToastUtils.postShort(msg);

        // Only success closes the screen; fail and cancel leave it open so the pay button can be
        // tapped again.
        if (payResult.equalsIgnoreCase("success")) {
            finishWithSuccess();
        }
    }

    /**
     * Shared by the union pay result and the WeChat success broadcast: it reports RESULT_OK to the
     * launching activity, then closes this one.
     */
    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A non-static inner class, so it can toast and finish through the outer activity. It compares
     * the action against the three strings registered in registerPayReceiver; cancel and fail only
     * toast, and only success finishes.
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "收到了广播");
            if (intent.getAction().equals("com.main.assistant.WXPAY_SUCCESS")) {
                Toast.makeText(YRFeePayActivity.this, getResources().getString(R.string.wxpay_success), Toast.LENGTH_SHORT).show();
                finishWithSuccess();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_CANCLE")) {
                Toast.makeText(YRFeePayActivity.this, getResources().getString(R.string.wxpay_cancle), Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.main.assistant.WXPAY_FAIL")) {
                Toast.makeText(YRFeePayActivity.this, getResources().getString(R.string.wxpay_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
