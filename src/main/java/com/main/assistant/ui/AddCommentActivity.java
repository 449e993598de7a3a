/*
 * Lets the user write a comment for the item whose id arrives as the "b_id" intent extra, and
 * submit it. initViews reads that id, sets up the top bar and a live character counter. A tap on
 * submit shows a progress dialog and calls submitComment, which checks the text and posts it
 * through CommentApi on a worker thread. The worker stores the reply in submitResult and sends
 * message 0, and handleMessage then closes the dialog and either returns result code 101 and
 * finishes or reports failure.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.UserData;
import com.main.assistant.service.CommentApi;

public class AddCommentActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {
    // 评论内容输入框
    private EditText contentInput;
    // 返回键布局
    private LinearLayout topbarBackLayout;
    // 功能键布局
    private LinearLayout topbarFunctionLayout;
    // 返回键
    private ImageView topbarBack;
    private TextView topbarTitle;
    // 功能键
    private Button topbarFunction;
    private TextView contentLength;
    private String bId;
    private String content,author;
    private String submitResult;
    private ProgressDialog progressDialog;
    /**
     * Passed to the launching activity through setResult only when the reply is "1", so the caller
     * can tell a posted comment from a plain back press.
     */
    final int successResultCode = 101;

    /**
     * Built on the main thread, so the worker's messages are handled there, where views and toasts
     * may be touched.
     */
    private Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case 0:
                dismissProgress();
                // submitResult was written by the worker thread just before it sent this message.
                if (submitResult.equals("1")) {
                    Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
                    setResult(successResultCode);

                    finish();
                } else {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
                }
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        initViews();
    }

    private void initViews() {
        bId = getIntent().getStringExtra("b_id");
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarFunctionLayout = (LinearLayout) findViewById(R.id.topbar_function_lay);
        topbarFunction = (Button) findViewById(R.id.topbar_function);
        contentLength = (TextView) findViewById(R.id.tv_content_length);
        contentInput = (EditText) findViewById(R.id.ed_add_comment);

        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarFunctionLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);
        topbarFunction.setText(getResources().getString(R.string.ti_jiao));
        topbarTitle.setText(getResources().getString(R.string.xiao_yuan_dian_ping));

        topbarFunctionLayout.setOnClickListener(this);
        topbarFunction.setOnClickListener(this);
        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length, not the room that is left.
                contentLength.setText(String.valueOf(s.length()));
                // The warning fires only when the length lands exactly on 300, as when typing the
                // 300th character; a paste that jumps from 299 to 305 skips it, and submitComment
                // rejects that text later.
                if (s.length()==300){
                    Toast.makeText(getApplicationContext(),"评论内容不能超过300",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function:
                // The dialog cannot be cancelled, so it stays up until submitComment dismisses it
                // on a failed check or handleMessage dismisses it after the reply.
                progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        content = contentInput.getText().toString();
        final String userId = UserData.getUserId(getApplicationContext());
        final String nickname = UserData.getNickname(getApplicationContext());

        // The counter only warns, so the 300 limit is enforced here, before any network call.
        if (content.length()>300){
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(),"评论内容不能超过300字",Toast.LENGTH_SHORT).show();
         //null表示判断content是否有值。trim().isEmpty()表示清除内容的空格后，判断content是否为空串
        }else if(content == null || content.trim().isEmpty()){
            dismissProgress();
            Toast.makeText(getApplicationContext(),"评论内容不能为空",Toast.LENGTH_SHORT).show();
        }else {
            // CommentApi runs off the main thread, and bId, the user id, the nickname and the
            // content are all read before the worker starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommentApi commentApi = new CommentApi();
                    submitResult = commentApi.addComment(bId, userId,nickname, author, content);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }).start();
        }

    }

    /**
     * Guarded so that it does nothing when no dialog was created or the dialog has already been
     * closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
