/*
 * Shows one feedback message passed in through intent extras and lets the merchant post a reply to
 * it. onCreate binds the views, reads the extras set by B_handlemessage and, for an already
 * answered message, hides the reply box and button. Submitting posts the message id and the typed
 * text to the reply endpoint. When the server answers with state "0", the screen sets result 1 and
 * finishes, which makes the list reload its current tab.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.model.B_handlemessageReplayResult;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

/**
 * 留言详情
 */

public class B_handlemessageDetail extends BaseActivity implements View.OnClickListener {
    private TextView titleTV, stateTV, timeTV, nameTV, contenTV;
    private ImageView backIV;
    private LinearLayout backLL;
    private EditText textET;
    private Button submitBtn;

    /**
     * Filled from the intent extras named "id", "state", "time", "name" and "content".
     */
    private String feedbackId, feedState, submitTime, userName, content, pendingText;

    private ProgressDialog pd;

    private String replyUrl = "http://www.service.example/webservice/" + UrlTools.FileName.NanHuan + ".asmx/" + UrlTools.InterfaceNanhuan.replyFeedBack;

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_handlemessagedetail);

        // Views must be bound before the extras are applied to them below.
        initViews();

        feedbackId = getIntent().getStringExtra("id");
        feedState = getIntent().getStringExtra("state");
        submitTime = getIntent().getStringExtra("time");
        userName = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");

        // "0" shows the unreplied label and leaves the reply box open. "1" shows the replied label
        // and hides both the box and the submit button. Any other value leaves the label unset and
        // the box visible.
        if (feedState.equals("0")) {
            stateTV.setText("未回复");
        } else if (feedState.equals("1")) {
            stateTV.setText("已回复");
            textET.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        }

        contenTV.setText(content);
        // Swaps the "T" between date and time for a space and keeps the first 19 characters, so
        // "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss".
        timeTV.setText(submitTime.replace("T", " ").substring(0, 19));
        nameTV.setText(userName);
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.topbar_title);
        backIV = (ImageView) findViewById(R.id.topbar_back);
        backLL = (LinearLayout) findViewById(R.id.topbar_back_lay);

        stateTV = (TextView) findViewById(R.id.tv_state_handlemessagedetail);
        timeTV = (TextView) findViewById(R.id.tv_time_handlemessagedetail);
        nameTV = (TextView) findViewById(R.id.tv_name_handlemessagedetail);
        contenTV = (TextView) findViewById(R.id.tv_content_handlemessagedetail);
        textET = (EditText) findViewById(R.id.et_text_handlemessagedetail);
        submitBtn = (Button) findViewById(R.id.btn_submit_handlemessagedetail);

        backLL.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        backIV.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        titleTV.setText("反馈详情");

        backLL.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back_lay:
                finish();
                break;
            case R.id.btn_submit_handlemessagedetail:
                // Only an exactly empty text is rejected; text made of spaces still gets sent.
                if (textET.getText().toString().equals("")) {
                    ToastUtils.postShort("请输入反馈内容");
                    return;
                }

                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.postShort(getResources().getString(R.string.net_nonet));
                    return;
                }

                showProgress();

                // The reply is tied to the message by the feedback id from the extras.
                OkHttpUtils.post(replyUrl)
                        .params("id", feedbackId)
                        .params("content", textET.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String c, Call call, Response response) {
                                B_handlemessageReplayResult bean = gson.fromJson(c, B_handlemessageReplayResult.class);
                                // On "0" the result code 1 is set before finishing, which is what
                                // B_handlemessage.onActivityResult checks for. On "1" a failure
                                // toast is shown and the screen stays open for a retry. Other
                                // states show nothing.
                                if (bean.getState().equals("0")) {
                                    ToastUtils.postShort("留言反馈成功!");
                                    setResult(1);
                                    finish();
                                } else if (bean.getState().equals("1")) {
                                    ToastUtils.postShort("留言反馈失败,请稍候再试...");
                                }
                            }

                            @Override
                            public void onAfter(@Nullable String s, @Nullable Exception e) {
                                super.onAfter(s, e);
                                // Hides the dialog after either success or error.
                                hideProgress();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // On a network or server error the screen stays open with the
                                // typed text still in place.
                                ToastUtils.postShort(getResources().getString(R.string.server_error));
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * One dialog is created lazily and reused; it is shown again only if it is not already
     * visible.
     */
    public void showProgress() {
        if (pd == null) {
            pd = ProgressDialog.show(this, null, getResources().getString(R.string.data_wait_load));
        } else {
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    public void hideProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
