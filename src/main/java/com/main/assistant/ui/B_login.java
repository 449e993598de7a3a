/*
 * Merchant login screen. onCreate fills in the saved username and password and jumps straight to
 * B_main when both are present. Otherwise, attemptLogin checks the three inputs, posts them to the
 * login endpoint and relays the response string to handler as message 0. handleMessage treats "0"
 * and "-3" as failures and anything else as JSON. For a JSON response it stores the entrance-guard
 * and session data, opens B_main, and binds the push registration id on a background thread, whose
 * result comes back as message 1.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.data.model.B_login_entranceguard_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

/**
 * 商家端登录
 */
public class B_login extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private String TAG = "B_login";
    /**
     * Copied from the inputs in attemptLogin, so that validateInput and the request thread read
     * the same values.
     */
    private String companyId;
    private String username;
    private String password;
    private String userId;  // userId
    private Button registerButton;  // 注册按钮
    private Button loginButton; // 登录按钮
    private EditText companyIdInput; // 企业ID的输入框
    private EditText usernameInput;  // 账号名输入框
    private EditText passwordInput; // 密码输入框
    private Button toCButton;

    /**
     * Endpoint that takes gz_id, user and pwd and answers with either a status code or a JSON
     * login record.
     */
    private String loginUrl =
            "http://www.service.example/webservice/" +
            UrlTools.FileName.M_user + ".asmx/" +
            UrlTools.InterfaceM_user.login_check3;

    private ProgressDialog progressDialog;

    private String businessId;
    /**
     * Holds the value from SessionPrefs.getHxId, which login stores as the hxid.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_login);

        registerButton = (Button) findViewById(R.id.zc_b);
        loginButton = (Button) findViewById(R.id.dl_b);
        companyIdInput = (EditText) findViewById(R.id.gzid_t);
        usernameInput = (EditText) findViewById(R.id.username_t);
        passwordInput = (EditText) findViewById(R.id.password_t);

        toCButton = (Button) findViewById(R.id.bus_login_toC);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        toCButton.setOnClickListener(this);

        // Runs after the views are bound, because it fills the inputs before deciding whether to
        // skip this screen.
        autoLogin();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        String username = SessionPrefs.getMarchantsUsername(this);
        String pwd = SessionPrefs.getMarchantsPassword(this);

        // Missing prefs become empty strings, so the equals checks below cannot hit null.
        if (username == null) username = "";
        if (pwd == null) pwd = "";

        usernameInput.setText(username);
        passwordInput.setText(pwd);

        // Only the username and password are checked here; the saved company id plays no part in
        // the auto-skip.
        if (!username.equals("") && !pwd.equals("")) {
            Intent intent = new Intent(B_login.this, B_main.class);
            startActivity(intent);
            // Finishing removes the login screen, so Back from B_main does not return to it.
            finish();
        }
    }

    /**
     * 完成登录操作
     */
    private void login(String bid, String hxid, String userId, String state, String roles, String admin) {
        // Reads the credentials from the inputs and saves them with the server data, which lets
        // autoLogin skip this screen next time.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        SessionPrefs.saveMarchantsUser(this,
                companyIdInput.getText().toString(), username, password,
                userId, bid, hxid,
                state, roles, admin);
        Intent intent = new Intent(B_login.this, B_main.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The dialog is hidden first on every outcome of message 0.
                hideProgress();
                String b = (String) msg.obj;
                // "0" means a wrong username or password, and "-3" means the login failed on the
                // server. Any other string is parsed as a B_login_entranceguard_bean.
                if (b.equals("0")) {
                    // 用户名或密码错误
                    Toast.makeText(B_login.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                } else if (b.equals("-3")) {
                    ToastUtils.postShort("登录失败，请稍候再试");
                } else {
                    B_login_entranceguard_bean bean = new Gson().fromJson(b, B_login_entranceguard_bean.class);
                    // 存储门禁登录信息
                    EntranceGuardTools.saveBLoginInfo(B_login.this, bean);

                    businessId = bean.getB_id();
                    // The device id comes from the stored session rather than from the login
                    // response.
                    deviceId = SessionPrefs.getHxId(this);
                    userId = bean.getMuserid();

                    // 登录成功，完成登录操作。
                    login(businessId, deviceId, userId, bean.getState(), bean.getRoles(), bean.getAdmin());

                    // The push binding starts after login has already called finish, and its
                    // result arrives later as message 1.
                    bindPushRegistration(bean.getMuserid(), JPushInterface.getRegistrationID(this), "1");
                }
                break;
            case 1:
                String r = (String) msg.obj;
                if (r.equals("0")) {
                } else if (r.equals("1")) {
                } else if (r.equals("2")) {
                }
                break;
        }

        // Returning false lets the Handler fall back to its own handleMessage after this callback.
        return false;
    }

    /**
     * 绑定极光registrationID
     */
    private void bindPushRegistration(final String userId, final String registrationId, final String b_type) {
        // The UrlTools call runs on a new thread; only its string result is passed back through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = new UrlTools().b_bindRegistID(userId, registrationId, b_type);

                Message msg = new Message();
                // Message 1 carries the binding result.
                msg.what = 1;
                msg.obj = s;

                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_login_toC:
                // 切换到C端
                Intent intent = new Intent();
                intent.setClass(this, C_main.class);
                startActivity(intent);
                finish();
                break;

            case R.id.dl_b:
                attemptLogin();
                break;
        }
    }

    /**
     * 请求登录
     */
    private void attemptLogin() {
        companyId = companyIdInput.getText().toString();
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();

        // validateInput shows its own toast for the first missing field, so there is nothing more
        // to report when the check fails.
        boolean cancel = !validateInput();

        if (!cancel) {
            if (AppUtils.isNetworkAvailable()) {
                showProgress();

                // 使用OkHttp请求登录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtils.post(loginUrl)
                                .params("gz_id", companyId)
                                .params("user", username)
                                .params("pwd", password)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String r, Call call, Response response) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = r;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        // On an error the dialog is hidden here, because message 0
                                        // is never sent.
                                        hideProgress();
                                        ToastUtils.postShort(getResources().getString(R.string.server_error));
                                    }
                                });
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 验证输入格式
     */
    private boolean validateInput() {
        boolean b = true;

        // Fields are checked in the order company id, username, password. Only the first empty one
        // gets a toast, and blank text counts as empty.
        if (companyId == null || companyId.trim().isEmpty()) {
            Toast.makeText(B_login.this, "请填写企业ID", Toast.LENGTH_LONG).show();
            b = false;
        } else if (username == null || username.trim().isEmpty()) {
            Toast.makeText(B_login.this, "请填写用户名", Toast.LENGTH_LONG).show();
            b = false;
        } else if (password == null || password.trim().isEmpty()) {
            Toast.makeText(B_login.this, "请填写密码", Toast.LENGTH_LONG).show();
            b = false;
        }

        return b;
    }

    private void showProgress() {
        if (progressDialog == null) {
            // The dialog is indeterminate and cannot be cancelled, so it stays until hideProgress
            // runs.
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgress build a new dialog, since
            // showProgress only creates one when this is null.
            progressDialog = null;
        }
    }

    /**
     * Created during field initialisation on the main thread, with this activity as its callback,
     * so handleMessage runs on the main thread.
     */
    private Handler handler = new Handler(this);
}
