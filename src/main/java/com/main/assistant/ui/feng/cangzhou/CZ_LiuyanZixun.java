/*
 * Lets the user submit a consultation message. The form takes a name and content, and
 * validateInput rejects empty fields. A POST then sends them together with two ids read from
 * SessionPrefs at creation. The network callback does not act on the reply itself: it passes the
 * raw response string to messageHandler as message 1. The handler treats "1" as success (toast,
 * then close) and "0" as failure. The loading dialog is shown before the request and dismissed in
 * onAfter. The top bar's right item opens CZ_LiuyanFankui.
 */
package com.main.assistant.ui.feng.cangzhou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.easemob.chate.activity.BaseActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;

/**
 * 留言咨询
 */

public class CZ_LiuyanZixun extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView rightText;
    private LinearLayout rightLayout;

    private EditText nameInput, contentInput;
    private Button submitButton;

    /**
     * userId is sent as "b_id" and categoryId as "c_id". Both are read once in onCreate, so later
     * session changes are not seen while this screen is open.
     */
    private String userId, categoryId;
    /**
     * Captured from the inputs on each submit tap, so validation and the request both use the text
     * current at that moment.
     */
    private String userName, content;

    private String apiUrl = "http://www.service-host.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" +
            UrlTools.InterfaceNanhuan.SubmitFeedback;
    private String accountKey = LoadingDialog.getAccountKey(CZ_LiuyanZixun.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_liuyanzixun);
        userId = SessionPrefs.getMarchantsId(this);
        categoryId = SessionPrefs.getId(this);

        initViews();

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        backImage = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);

        rightText = (TextView) findViewById(R.id.topbar_functionRightPlus_text);
        rightLayout = (LinearLayout) findViewById(R.id.topbar_functionRightText_lay);

        nameInput = (EditText) findViewById(R.id.et_name_liuyanzixun);
        contentInput = (EditText) findViewById(R.id.et_content_liuyanzixun);

        submitButton = (Button) findViewById(R.id.btn_submit_liuyanzixun);


        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleText.setText(getResources().getString(R.string.banshiyuyue01));

        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText(getResources().getString(R.string.banshiyuyue_fankuixinxi));


        // One listener, this activity, serves all three clickable views; onClick dispatches on the
        // view id.
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.topbar_functionRightText_lay:
                startActivity(new Intent(CZ_LiuyanZixun.this, CZ_LiuyanFankui.class));
                break;
            case R.id.btn_submit_liuyanzixun:
                userName = nameInput.getText().toString();
                content = contentInput.getText().toString();
                if (validateInput()) {
                    // The network check comes before the dialog is shown, so an offline tap only
                    // toasts and sends nothing.
                    if (AppUtils.isNetworkAvailable()) {
                        LoadingDialog.show(CZ_LiuyanZixun.this);
                        OkHttpUtils.post(apiUrl)
                                .params("b_id", userId, new boolean[0])
                                .params("c_id", categoryId, new boolean[0])
                                .params("name", userName, new boolean[0])
                                .params("contents", content, new boolean[0])
                                .execute(new StringCallback() {
                                    @Override
                                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                                        super.onAfter(s, e);
                                        LoadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The response string goes to messageHandler as what=1.
                                        // The handler was created during field initialization on
                                        // the thread that built the activity, so handleMessage
                                        // runs there.
                                        Message mess = new Message();
                                        mess.what = 1;
                                        mess.obj = s;
                                        messageHandler.sendMessage(mess);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        // On error the form keeps its text, so the user can tap
                                        // submit again without retyping.
                                        ToastUtils.postShort(getResources().getString(R.string.net_error));
                                    }
                                });
                    } else {
                        ToastUtils.postShort(getResources().getString(R.string.net_nonet));
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when both fields are non-empty. The name is checked first, so with both
     * empty only the name prompt appears. Text is not trimmed, so whitespace-only input passes.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (userName.equals("")) {
            ToastUtils.postShort("请输入您的姓名");
        } else if (content.equals("")) {
            ToastUtils.postShort("请输入您要咨询的内容");
        } else {
            valid = true;
        }
        return valid;
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // Exact string comparison. Any reply other than "1" or "0" matches neither
                    // branch: no toast is shown and the screen stays open.
                    if (result.equals("1")) {
                        ToastUtils.postShort("留言成功,请等待回复");
                        finish();
                    } else if (result.equals("0")) {
                        ToastUtils.postShort("留言失败,请稍后再试");
                    }
                    break;
            }
        }
    };

}
