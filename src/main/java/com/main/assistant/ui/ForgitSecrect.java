/*
 * Resets a forgotten password in two steps, with CommunityService calls on worker threads.
 * Requesting a code sends the entered user name with a date-derived key, stores the returned code
 * and starts a 60 second countdown. Submitting checks the new password format and compares the
 * typed code with the stored one before calling updatePwd2. Worker threads and the countdown timer
 * report back by sending what codes 0 to 3 to a main-thread Handler, and handleMessage makes the
 * resulting view changes.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.Md5Utils;
import com.main.assistant.util.ToastUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgitSecrect extends BaseActivity implements Handler.Callback, View.OnClickListener {
    // UI组件
    private LinearLayout backLayout;
    private ImageView backIcon;
    /**
     * Despite the names, oldPasswordInput holds the user name and repeatPasswordInput holds the
     * verification code; only newPasswordInput holds a password.
     */
    private EditText oldPasswordInput, newPasswordInput, repeatPasswordInput;
    private TextView titleView;
    private Button submitButton;
    private TextView codeView;
    // 数据组件
    private String pageTitle = "忘记密码", resetResult;
    private ProgressDialog waitDialog;
    /**
     * Seconds left before a new code may be requested. It is decremented on the timer thread and
     * set back to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;
    /**
     * verifyCode stays null until a code request returns, so a submit before that reports a wrong
     * code.
     */
    private String verifyCode, secretKey;
    /**
     * Created with the activity on the main thread, so messages sent from worker and timer threads
     * are handled there.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgit_secrect);
        // The key is fixed when the screen is created, so it reflects the date at that moment, not
        // at request time.
        initSecretKey();

        // 初始化布局
        initViews();
    }

    // 初始化布局
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);

        // 项目组件初始化
        oldPasswordInput = (EditText) findViewById(R.id.forgitSec_old);
        newPasswordInput = (EditText) findViewById(R.id.forgitSec_new);
        repeatPasswordInput = (EditText) findViewById(R.id.forgitSec_new_repeat);
        submitButton = (Button) findViewById(R.id.forgitSec_but_submitt);
        codeView = (TextView) findViewById(R.id.forgitSec_new_repeatTxt);
        // 项目布局相关初始化
        backLayout.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);

        titleView.setText(getResources().getString(R.string.wang_ji_mi_ma));

        backLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.forgitSec_new_repeatTxt: // 请求验证码
                requestCode();
                break;
            case R.id.forgitSec_but_submitt: // 提交修改
                submitNewPassword();
                break;
        }
    }

    // 按当天日期生成请求验证码所用的密钥
    private void initSecretKey() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month is shifted by one because Calendar months start at 0; year and day go in as plain
        // numbers.
        secretKey = Md5Utils.md5("SECRET_PART_1" + year + "SECRET_PART_2" + month + "SECRET_PART_3" + day);
    }

    // 获取验证码
    private void requestCode() {
        final String username = oldPasswordInput.getText().toString();
        // Blank or whitespace-only names are rejected before any network use.
        if (username == null || username.trim().isEmpty()) {
            ToastUtils.postShort("请填写用户名");
            return;
        }

        if (AppUtils.isNetworkAvailable()) {
            showProgressDialog(); // 显示等待
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    // Called on a worker thread. A result of -1 counts as failure, and any other
                    // value is kept as the code.
                    verifyCode = communityService.findPwdCode(username, secretKey);

                    if (verifyCode.equals("-1")) {
                        // Failure goes through runOnUiThread rather than the handler, and the
                        // countdown is not started, so a code can be requested again at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                ToastUtils.postShort("获取验证码失败,请确认用户名或稍后再试");
                            }
                        });
                    } else {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message); // 信息成功响应
                    }
                }
            }).start();
        } else {
            ToastUtils.postShort("当前网络不可用");
        }
    }

    // 提交新密码
    private void submitNewPassword() {
        final String username = oldPasswordInput.getText().toString();
        final String newPassword = newPasswordInput.getText().toString();
        String repeatPassword = repeatPasswordInput.getText().toString();

        if (username == null || username.trim().isEmpty()) {
            ToastUtils.postShort("请填写用户名");
            return;
        }
        // 密码处理
        if (newPassword == null || newPassword.trim().isEmpty()) {
            ToastUtils.postShort("请输入新密码");
        } else if (!AppUtils.isAlphanumeric(newPassword) || newPassword.length() > 12 || newPassword.length() < 6) {
            ToastUtils.postShort("请按格式输入新密码");
        } else {
            // 验证码处理
            if (repeatPassword == null || repeatPassword.trim().isEmpty()) {
                ToastUtils.postShort("请输入验证码");
            } else if (verifyCode == null || !verifyCode.equals(repeatPassword)) { // 验证码比对
                ToastUtils.postShort("验证码错误");
            } else if (AppUtils.isNetworkAvailable()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommunityService communityService = new CommunityService();
                        resetResult = communityService.updatePwd2(username, newPassword);

                        Message message = new Message();
                        // The result reaches handleMessage through the resetResult field, which it
                        // reads for what 1.
                        message.what = 1;
                        handler.sendMessage(message); // 信息成功响应
                    }
                }).start();
            } else {
                // 无网络
                ToastUtils.postShort("当前网络不可用");
            }
        }
    }

    // 启动倒计时
    private void startCountdown() {
        codeView.setEnabled(false); // 倒计时期间禁止再次获取
        final Timer timer = new Timer();
        // Fires at once and then every second. Starting from 60, the first tick shows 59 and the
        // tick that shows 1 is followed by one that sends what 3, so the label runs from 59 down
        // to 1 and then resets.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdownSeconds <= 1) { // 倒计时结束
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    // Cancelling from inside its own task makes this run the last one.
                    timer.cancel(); // 销毁
                } else {
                    countdownSeconds--;
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }, 0, 1000);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                dismissProgressDialog();
                startCountdown(); // 开始倒计时
                break;
            case 1:
                // Only the string 1 from updatePwd2 counts as success and closes the screen.
                // Anything else keeps the form open for another try.
                if (resetResult.equals("1")) {
                    ToastUtils.postShort("修改成功");
                    ForgitSecrect.this.finish();
                } else {
                    ToastUtils.postShort("修改失败");
                }
                break;
            case 2: // 显示秒数
                codeView.setText("" + countdownSeconds);
                break;
            case 3: // 倒计时完成
                codeView.setEnabled(true);
                // Reset on the main thread so the next countdown starts again from 60.
                countdownSeconds = 60;
                codeView.setText(getResources().getString(R.string.obtain_code));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    // 等待对话框
    private void showProgressDialog() {
        // The dialog is created once and reused; later calls only show it again when it is hidden.
        if (waitDialog == null) {
            waitDialog = ProgressDialog.show(ForgitSecrect.this, null, getResources().getString(R.string.data_wait));
        } else if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

}
