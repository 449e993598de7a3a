/*
 * Collects the card holder's name, ID number, card number and bank-registered phone for binding a
 * new card. It forwards them to QuickPayActivity along with the bill details received from
 * QuickPayChooseBankActivity. onCreate copies the incoming extras into fields, initView wires the
 * views, and all the work happens in onClick when the submit button is pressed. Every input must
 * be non-empty and pass its InputValidator check before resolveBankType derives bankType and the
 * next screen is started.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.BankToken;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.ToastUtils;

public class QuickPayFirstActivity extends Activity implements View.OnClickListener {
    private TextView topbar_title;

    private LinearLayout topbar_back_lay;

    private RadioGroup rg_quickpay;
    private RadioButton rb_credit_card;
    private RadioButton rb_debit_card;
    private EditText et_quickpay_valid;
    private TextView tv_quickpaypic_text;
    private EditText et_quickpay_username;
    private EditText et_quickpay_idtype;
    private EditText et_quickpay_bankcard;
    private EditText et_quickpay_bankcard_register_phone;
    private EditText et_quickpay_verification_code;
    private ImageView iv_quickpay_pic;

    private String cardType = "2";
    private String idType = "2";
    private RelativeLayout rl_valid;
    private RelativeLayout rl_quickpay_verification_code;
    private Button btn_quickpayfirst_submit;
    private String validDateText;
    private String bankName;
    private String bankType;
    private String payerId;
    private String tokenId;
    private String payeeId;
    private String amount;
    private String signature;
    private String billNote;
    private String sortCardNo;
    private BankToken bankToken;
    private int state;


    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickpayfirst);
        // bankname arrives already rewritten by QuickPayChooseBankActivity, so it is either the
        // one bank literal checked in resolveBankType or "他行".
        bankName = getIntent().getStringExtra("bankname");
        payerId = getIntent().getStringExtra("PayerId");
        tokenId = getIntent().getStringExtra("tokenid");
        billNote = getIntent().getStringExtra("BillNote");
        amount = getIntent().getStringExtra("Amount");
        payeeId = getIntent().getStringExtra("PayeeId");
        signature = getIntent().getStringExtra("Signature");
        // These extras are only passed on to the next screen; nothing here changes them.
        sortCardNo = getIntent().getStringExtra("SortCardNo");
        initView();
    }

    private void initView() {
        rl_valid = (RelativeLayout) findViewById(R.id.rl_valid);
        rl_quickpay_verification_code = (RelativeLayout) findViewById(R.id.rl_quickpay_verification_code);
        tv_quickpaypic_text = (TextView) findViewById(R.id.tv_quickpaypic_text);
        iv_quickpay_pic = (ImageView) findViewById(R.id.iv_quickpay_pic);

        //topbar
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_title.setText("绑定银行卡");

        topbar_back_lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbar_back_lay.setVisibility(View.VISIBLE);
        rg_quickpay = (RadioGroup) findViewById(R.id.rg_quickpay);
        rb_credit_card = (RadioButton) findViewById(R.id.rb_credit_card);
        rb_debit_card = (RadioButton) findViewById(R.id.rb_debit_card);
        et_quickpay_username = (EditText) findViewById(R.id.et_quickpay_username);
        et_quickpay_idtype = (EditText) findViewById(R.id.et_quickpay_idtype);
        et_quickpay_bankcard = (EditText) findViewById(R.id.et_quickpay_bankcard);
        et_quickpay_bankcard_register_phone = (EditText) findViewById(R.id.et_quickpay_bankcard_register_phone);
        et_quickpay_valid = (EditText) findViewById(R.id.et_quickpay_card_valid);
        et_quickpay_verification_code = (EditText) findViewById(R.id.et_quickpay_verification_code);
        btn_quickpayfirst_submit = (Button) findViewById(R.id.btn_quickpayfirst_submit);
        topbar_back_lay.setOnClickListener(this);
        et_quickpay_username.setOnClickListener(this);
        et_quickpay_idtype.setOnClickListener(this);
        et_quickpay_bankcard.setOnClickListener(this);
        et_quickpay_bankcard_register_phone.setOnClickListener(this);
        et_quickpay_valid.setOnClickListener(this);
        et_quickpay_verification_code.setOnClickListener(this);
        btn_quickpayfirst_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.btn_quickpayfirst_submit:
                // The emptiness test comes first, so the format checks below run only when all
                // four inputs hold text; the expiry and verification code fields are not part of
                // this test.
                if (!TextUtils.isEmpty(et_quickpay_username.getText()) && !TextUtils.isEmpty(et_quickpay_idtype.getText()) &&
                        !TextUtils.isEmpty(et_quickpay_bankcard.getText()) && !TextUtils.isEmpty(et_quickpay_bankcard_register_phone.getText())) {
                    // All four format checks run even after one fails, so a single tap can post
                    // several error toasts; verified stays true only when every check passes.
                    boolean verified = true;
                    if (!InputValidator.isValidPhone(et_quickpay_bankcard_register_phone.getText())) {
                        verified = false;
                        ToastUtils.postShort("手机号格式不正确");
                    }
                    if (!InputValidator.isValidIdNumber(et_quickpay_idtype.getText())) {
                        verified = false;
                        ToastUtils.postShort("身份证格式不正确");
                    }
                    if (!InputValidator.isValidBankCard(et_quickpay_bankcard.getText().toString())) {
                        verified = false;
                        ToastUtils.postShort("银行卡号格式不正确");
                    }

                    if (!(InputValidator.isValidName(et_quickpay_username.getText()))) {
                        verified = false;
                        ToastUtils.postShort("请您输入真实姓名");
                    }

                    if (verified) {
                        // This must run before the intent is built because bankType is read from
                        // the field, and this is the only place that sets it.
                        resolveBankType();
                            Intent intent = new Intent();
                            intent.putExtra("OwnerName", et_quickpay_username.getText().toString());
                            intent.putExtra("OwnerIdNumber", et_quickpay_idtype.getText().toString());
                            // Card type and ID type are sent as fixed literals and are not taken
                            // from the radio buttons or from the cardType and idType fields.
                            intent.putExtra("CardType", "0");
                            intent.putExtra("OwnerIdType", "1");
                            intent.putExtra("CardNumber", et_quickpay_bankcard.getText().toString());
                            intent.putExtra("BankSafePhone", et_quickpay_bankcard_register_phone.getText().toString());
                            intent.putExtra("bankType", bankType);
                            intent.putExtra("PayerId", payerId);
                            intent.putExtra("SortCardNo", sortCardNo);
                            intent.putExtra("PayeeId", payeeId);
                            intent.putExtra("BillSN", tokenId);
                            intent.putExtra("Amount", amount);
                            intent.putExtra("Signature", signature);
                            intent.putExtra("BillNote", billNote);
                            // Activity_what "2" marks the new-card path, as against "1" from the
                            // bound-card path in QuickPayChooseBankActivity.
                            intent.putExtra("Activity_what", "2");
                            intent.setClass(QuickPayFirstActivity.this, QuickPayActivity.class);
                            // This screen is not finished, so going back from the next screen
                            // returns to the filled-in form.
                            startActivity(intent);

                    }
                } else {
                    ToastUtils.postShort("您有信息未填写，请您填写完全");
                }
                break;

        }
    }

    private void resolveBankType() {
        // For example, "他行" does not equal the literal, so it gives "1"; only an exact match with
        // the literal gives "0".
        this.bankType = bankName.equals("上海浦发银行") ? "0" : "1";
    }

    private boolean isValidExpiry(final CharSequence target) {
        validDateText = et_quickpay_valid.getText().toString();
        int one = Integer.parseInt(validDateText.substring(0, 1));
        int two = Integer.parseInt(validDateText.substring(1, 2));
        int last = Integer.parseInt(validDateText.substring(2));
        if (one == 0) {
            if (two >= 1 && two <= 9) {
                if (last >= 17 && last <= 50) {
                    return true;
                }
            }
        } else if (one == 1) {
            if (two == 0 || two == 1 || two == 2) {
                if (last >= 17 && last <= 50) {
                    return true;
                }
            }
        }

        return false;
    }

    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        } else {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
