/*
 * Lets the payer pick a bank from a list stored as a JSON string resource, asks the AskPay
 * endpoint for the payer's bound cards, and forwards to one of two screens. The bill token, payer
 * name, amount and fee text come in as intent extras in onCreate and are reused unchanged in the
 * request and in both outgoing intents. A pick in the options picker sets bankName, which the
 * submit button requires. submitPayment then rewrites bankName through resolveBankType before
 * posting, so the later screens get the rewritten value. With no bound cards the flow goes to
 * QuickPayFirstActivity to bind one; otherwise it goes straight to QuickPayActivity.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.R;
import com.main.assistant.data.model.AskPayBean;
import com.main.assistant.data.model.PuFaPayBank;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.PickerDialogs;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayChooseBankActivity extends Activity implements View.OnClickListener {
    private TextView topbar_title;
    private TextView tv_bankchose;
    private TextView tv_bankclick;

    private LinearLayout topbar_back_lay;
    private Button btn_banksubmit;

    /**
     * bankType is only ever "0" or "1" and is set only by resolveBankType just before each
     * request; bankName holds the picked display name until resolveBankType replaces it.
     */
    private String bankType;
    private String bankName;
    private String money;
    private String userName;
    private String sortCardNo;
    private String tokenId;
    private String feeDescribe;
    private String logTag = "QuickPayChooseBankActivity:";
    /**
     * Names shown in the picker, filled once by initBankList; the picker's first index points
     * straight into this list, so its order must match the resource order.
     */
    private ArrayList<String> bankList = new ArrayList<String>();

    private AskPayBean askPayBean;
    private String cardBankNameValue;
    private String cardBankName;
    /**
     * Card number of the bound card chosen from the AskPay reply; it ends up holding the matching
     * card's number or, when no bank name matches, the last card's.
     */
    private String shortCardNo;

    private final String requestUrl = "http://app.assistant-pay.example/API/Pay/Person/AskPay";

    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so each load after a
     * dismiss builds a new non-cancelable dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pufapay_allbank);
        // These extras are stored as they arrive; a missing one stays null and is put into the
        // request map and the outgoing intents as null.
        tokenId = getIntent().getStringExtra("tokenid");
        userName = getIntent().getStringExtra("username");
        money = getIntent().getStringExtra("money");
        feeDescribe = getIntent().getStringExtra("fee_describe");
        initView();
        // initBankList runs once per creation, so bankList is built a single time for the life of
        // the activity.
        initBankList();
    }

    private void initView() {
        // topbar
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_title.setText("选择银行");

        tv_bankchose = (TextView) findViewById(R.id.tv_bankchose);
        tv_bankclick = (TextView) findViewById(R.id.tv_bankclick);
        topbar_back_lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        btn_banksubmit = (Button) findViewById(R.id.btn_banksubmit);

        topbar_back_lay.setVisibility(View.VISIBLE);
        topbar_back_lay.setOnClickListener(this);
        tv_bankclick.setOnClickListener(this);
        btn_banksubmit.setOnClickListener(this);
    }

    private void initBankList() {
        Gson gson = new Gson();
        // The resource is a JSON object whose "bankname" array holds bank objects; only their
        // names are kept.
        String result = getResources().getString(R.string.quickPaybankName);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonObjects = jsonObject.getJSONArray("bankname");
            // This local variable is a list of bank objects and does not touch the bankName field,
            // which stays null until the picker reports a choice.
            ArrayList<PuFaPayBank.BanknameBean> bankName = gson.fromJson(jsonObjects.toString(), new TypeToken<ArrayList<PuFaPayBank.BanknameBean>>() {
            }.getType());

            for (int i = 0; i < bankName.size(); i++) {
                PuFaPayBank.BanknameBean banknameBean = bankName.get(i);
                bankList.add(banknameBean.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;

            case R.id.tv_bankclick:
                showBankPicker();
                break;

            case R.id.btn_banksubmit:
                // bankName is null until the picker fires, so this check forces a choice before
                // any network call is made.
                if (bankName != null && bankName.length() > 0) {
                    if (AppUtils.isNetworkAvailable()) {
                        submitPayment();
                    } else {
                        ToastUtils.postShort("网络异常，请重试");
                    }
                } else {
                    ToastUtils.postLong("请您选择银行");
                }
                break;

            default:
                break;
        }
    }


    public void showBankPicker() {
        // options1 is the index into bankList; the second and third wheel indices are ignored
        // because setPicker receives a single list.
        OptionsPickerView pickerView = PickerDialogs.createOptionsPicker(this, "请选择银行", new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                bankName = bankList.get(options1);
                tv_bankclick.setText(bankName);
            }
        }).build();
        pickerView.setPicker(bankList);
        pickerView.show();
    }


    private void submitPayment() {
        // resolveBankType runs before the request so bankType is ready for the intent built in
        // onSuccess2; because it overwrites bankName, a second submit sees the rewritten value,
        // which still gives the same bankType.
        resolveBankType();
        showLoading();
        // Every parameter is a string; PayeeName is always sent empty and MerchantGId is a fixed
        // literal.
        Map<String, String> smallParams = new HashMap<>();
        smallParams.put("MerchantGId", "120101000000001");
        smallParams.put("MerchantType", "1");
        smallParams.put("PayerGId", SessionPrefs.getId(QuickPayChooseBankActivity.this));
        smallParams.put("PayerName", userName);
        smallParams.put("PayerPhone", SessionPrefs.getPhone(this));
        smallParams.put("PayeeGId", SessionPrefs.getMarchantsId(QuickPayChooseBankActivity.this));
        smallParams.put("PayeeName", "");
        smallParams.put("BillSN", tokenId);
        smallParams.put("BillNote", feeDescribe);
        smallParams.put("Amount", money);
        // The reply arrives in onSuccess2 or onError2; onFinish does nothing, so each branch below
        // has to dismiss the loading dialog itself.
        NetUtil.post(requestUrl, smallParams, new NetUtil.RequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess2(String body) {
                askPayBean = GsonUtils.fromJson(body, AskPayBean.class);
                // A non-negative code counts as success; a code below zero only shows a failure
                // toast and closes the dialog.
                if (askPayBean.getCode() >= 0) {

                    // 没有已绑定的卡，进入绑卡页面
                    if (askPayBean.getData().getCardList().size() == 0) {
                        for (int j = 0; j < askPayBean.getData().getCardList().size(); j++) {
                            cardBankNameValue = askPayBean.getData().getCardList().get(j).getBankName();
                            sortCardNo = askPayBean.getData().getCardList().get(j).getSortCardNo();
                        }
                        // With no bound card, the binding screen gets bankName as already
                        // rewritten by resolveBankType, the server's PayerId and PayeeId, the
                        // sortCardNo field as it stands, and an empty Signature.
                        Intent intent = new Intent();
                        intent.putExtra("bankname", bankName);
                        intent.putExtra("PayerId", askPayBean.getData().getPayerId());
                        intent.putExtra("tokenid", tokenId);
                        intent.putExtra("BillNote", feeDescribe);
                        intent.putExtra("Amount", money);
                        intent.putExtra("PayeeId", askPayBean.getData().getPayeeId());
                        intent.putExtra("SortCardNo", sortCardNo);
                        intent.putExtra("Signature", "");
                        intent.setClass(QuickPayChooseBankActivity.this, QuickPayFirstActivity.class);
                        startActivity(intent);
                        dismissLoading();
                    }
                    // The two size tests exclude each other, so exactly one branch starts an
                    // activity for each successful reply.
                    if (askPayBean.getData().getCardList().size() != 0) {
                        // Stops at the first card whose bank name equals the text shown in
                        // tv_bankclick, which is the name originally picked, not the rewritten
                        // bankName. With cards A, B, C and B picked, the loop breaks at index 1
                        // and B's number is sent; with no match it runs past C and C's values
                        // remain.
                        for (int j = 0; j < askPayBean.getData().getCardList().size(); j++) {
                            cardBankName = askPayBean.getData().getCardList().get(j).getBankName();
                            shortCardNo = askPayBean.getData().getCardList().get(j).getSortCardNo();
                            if (tv_bankclick.getText().toString().equals(cardBankName)) {
                                break;
                            }
                        }
                        String PayeeId = askPayBean.getData().getPayeeId();
                        Intent intent = new Intent();
                        intent.putExtra("MerchantGId", "120101000000001");
                        intent.putExtra("PayerGId", SessionPrefs.getId(QuickPayChooseBankActivity.this));
                        intent.putExtra("PayerId", askPayBean.getData().getPayerId());
                        intent.putExtra("bankType", bankType);
                        intent.putExtra("ShortCardNumber", shortCardNo);
                        intent.putExtra("BillSN", tokenId);
                        intent.putExtra("Amount", money);
                        intent.putExtra("PayeeId", PayeeId);
                        intent.putExtra("Signature", "");
                        intent.putExtra("BillNote", feeDescribe);
                        // Activity_what "1" marks this bound-card path; QuickPayFirstActivity
                        // sends "2" for the path where a new card is bound.
                        intent.putExtra("Activity_what", "1");
                        intent.setClass(QuickPayChooseBankActivity.this, QuickPayActivity.class);
                        startActivity(intent);
                        // This activity is not finished, so going back from the next screen
                        // returns here with the chosen bank still shown.
                        dismissLoading();

                    }
                } else {
                    ToastUtils.postShort("数据请求失败");
                    dismissLoading();
                }
            }

            @Override
            public void onError2(int statusCode, Exception error) {
                dismissLoading();
                ToastUtils.postShort("数据请求失败");
            }
        });
    }

    private void showLoading() {
        if (progressDialog == null) {
            // Indeterminate and not cancelable, so the user cannot close it while the request is
            // running.
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        } else {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Nulling the reference after cancel makes the next showLoading create a fresh dialog
            // instead of reusing this one.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    // 非浦发银行统一按“他行”提交
    private void resolveBankType() {
        // bankType becomes "0" only for the single bank literal compared here and "1" for every
        // other name.
        this.bankType = bankName.equals("上海浦发银行") ? "0" : "1";
        bankName = bankName.equals("上海浦发银行") ? bankName : "他行";

    }

}
