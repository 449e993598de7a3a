/*
 * Runs the customer sign-up screen. It collects a username, password, phone number, SMS code and a
 * province/city/district triple, checks them locally, then registers through a chain of background
 * calls. Each network call runs on a new Thread and reports back by posting a Message to the
 * Handler created in onCreate, and handleMessage picks the next step: the username check leads to
 * the phone check, then to submitRegistration, whose reply opens the login screen. The SMS code is
 * saved in SessionPrefs with its phone and send time, and validateForm reads it back. Address
 * lists come from a JSON file on external storage or the bundled asset, and a one-shot location
 * fix pre-selects matching entries.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.main.assistant.R;
import com.main.assistant.data.model.MessageCode;
import com.main.assistant.data.model.PCA;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CustomerService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.FileUtils;
import com.main.assistant.util.InputValidator;
import com.main.assistant.util.Md5Utils;
import com.main.assistant.util.ToastUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 用户注册
 *
 */

public class C_signup extends BaseActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message what values routed by handleMessage. The registration reply uses the bare literal 3
     * in submitRegistration and handleMessage, so a new constant must not reuse 3. Value 0 is
     * posted by initNetworkData and falls to the default case.
     */
    private static final int MSG_REQUEST_EXIST_USER_CHECK = 2;

    /**
     * Posted by the countdown TimerTask once per second. The Timer thread only changes counter and
     * leaves the button text to the UI thread.
     */
    private static final int MSG_SET_COUNT_DOWN = 5;
    private static final int MSG_STOP_COUNT_DOWN = 6;

    private static final int MSG_REQUEST_SMS_CODE = 4;
    private static final int MSG_CHECK_INVITE = 7;

    /**
     * Reply of the phone-number check, the last step before submitRegistration.
     */
    private static final int MSG_USER_EXIST_CHECK = 8;

    private String tag = "C_signup++++++++++";
    // 用户协议
    private TextView agreement;
    //登录链接
    private TextView dl_b;
    //注册界面， 动态验证码发送按钮
    private Button btn_dyn_code;
    //注册界面， 动态验证码输入框
    private EditText dyn_code_input;
    //注册界面， 确定注册按钮
    private Button zc_b;
    //注册界面， 获取短信验证码按钮
    private Button dxyzm_b;
    //注册界面， 用户名输入框
    private EditText username_t;
    //注册界面， 密码输入框
    private EditText password_t;
    //注册界面， 确认密码输入框
    private EditText password2_t;
    //注册界面， 手机输入框
    private EditText phone_t;
    //注册界面， 手机验证码输入框
    private EditText yzm_t;
    //注册界面， 用户协议check box
    private CheckBox cb1;
    // 省选择
    private TextView tv_provience;
    //市选择
    private TextView tv_city;
    //区/县选择
    private TextView tv_area;
    //邀请码按钮
    private Button c_signup_invite;
    /**
     * Kept so that choosing a province or city can dismiss a lower-level list that is still open.
     */
    private Dialog provinceDialog, cityDialog, districtDialog;
    /**
     * phone and inviteCode are read back from the saved MessageCode in validateForm, so inviteCode
     * holds the SMS code, not the invitation code. password holds the daily token from
     * initPassword and is shadowed by locals of the same name in validateForm and
     * submitRegistration. serverCode is written by the SMS thread and read in handleMessage.
     */
    private String phone, password, inviteCode, inputPhone, serverCode, cityFilePath;
    private String cityFileName = "areas.json";
    /**
     * Four-digit code shown on btn_dyn_code. The user must retype it before an SMS code can be
     * requested.
     */
    private int randomCode;
    private long currentTime, codeTime;
    /**
     * Indices into cityList and the name lists. -1 means nothing chosen yet, which onClick and
     * validateForm test before opening the next list or accepting the form.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int districtIndex = -1;
    /**
     * Parsed address tree. Each PCA holds a province name and, through getN(), its cities, and
     * each city holds a list of district names. It stays null until parseCityJson succeeds.
     */
    private List<PCA> cityList;
    private Gson gson = new Gson();
    /**
     * Display lists for the current selection. provinceNames is filled once by parseCityJson.
     * cityNames and districtNames are rebuilt by loadCities and loadDistricts whenever
     * provinceIndex or cityIndex changes.
     */
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private List<String> districtNames = new ArrayList<String>();
    public LocationClient locationClient = null;
    /**
     * Registered in onCreate before the client starts, so the first fix can fill the address
     * fields.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    private String cityDir;

    /**
     * Rebuilds districtNames from the city at cityIndex of the province at provinceIndex. Both
     * indices must already be valid, so callers set them, and call loadCities, first.
     */
    private void loadDistricts() {
        districtNames.clear();
        for (int i = 0; i < cityList.get(provinceIndex).getN().get(cityIndex).getDistrict().size(); i++) {
            districtNames.add(cityList.get(provinceIndex).getN().get(cityIndex).getDistrict().get(i));
        }
    }

    /**
     * Rebuilds cityNames for the province at provinceIndex. Clearing first keeps the list from
     * mixing cities of two provinces when the selection changes.
     */
    private void loadCities() {
        cityNames.clear();
        for (int i = 0; i < cityList.get(provinceIndex).getN().size(); i++) {
            cityNames.add(cityList.get(provinceIndex).getN().get(i).getCity());
        }
    }

    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Seconds left before dxyzm_b is re-enabled. It is decremented on the Timer thread and reset
     * to 60 by MSG_STOP_COUNT_DOWN.
     */
    private int counter = 60;
    /**
     * Invitation code sent with the registration. "0" is used when none was entered or the server
     * rejected the one entered.
     */
    private String invitationCode = "0";
    private MiscApi api;
    /**
     * Reply of api.findCityList(), written by the thread started in initNetworkData.
     */
    private org.ksoap2.serialization.SoapObject session;

    private final String checkUrl = "http://www.signup-service.example/webservice/" + UrlTools.FileName.Customer + ".asmx/" + UrlTools.InterfaceCustomer.user_Existcheck;
    //注册链接
    private final String registUrl = "http://www.signup-service.example/webservice/" + UrlTools.FileName.Customer + ".asmx/" + UrlTools.InterfaceCustomer.Custormer_Regist;

    /**
     * Order matters here. The handler must exist before any thread posts to it. randomCode must be
     * generated before initViews shows it. cityList should be parsed before location results
     * arrive, because LocationReceiver walks provinceNames.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_signup);

        // Handler(this) is created on the main thread, so handleMessage runs on the UI thread
        // whichever background thread sends the message.
        handler = new Handler(this);
        api = new MiscApi();

        generateRandomCode();
        initPassword();
        initViews();

        // The areas.json file on external storage, when present, takes precedence over the bundled
        // city.json. Any error while reading or parsing it falls back to the asset.
        cityDir = Environment.getExternalStorageDirectory()
                + "/Android/data/" + getApplication().getPackageName();
        cityFilePath = cityDir + "/" + cityFileName;
        if (hasLocalCityFile()) {
            try {
                loadCityFromFile();
            } catch (Exception e) {
                e.printStackTrace();
                loadCityFromAssets();
            }
        } else {
            loadCityFromAssets();
        }

        //定位初始化
        locationClient = new LocationClient(getApplicationContext());
        // The listener is registered and the options are set before start(), so the single fix
        // requested by setScanSpan(0) reaches LocationReceiver.
        locationClient.registerLocationListener(locationListener);
        initLocationOptions();
        locationClient.start();
        // showProgress opens a dialog only when none exists, so this does not stack on the one
        // opened by initNetworkData. LocationReceiver hides it when the fix arrives.
        showProgress();
    }

    // 按当天日期生成请求短信验证码用的校验串
    private void initPassword() {
        // The token is an MD5 of the fixed parts joined with the current year, the 1-based month
        // and the day of month, so it changes at midnight. For example, on 5 March the month value
        // is 2 + 1 = 3. It is computed once in onCreate and sent with each SMS request.
        Calendar cal = Calendar.getInstance();
        password = Md5Utils.md5("KEY_PART_1" + cal.get(Calendar.YEAR) + "KEY_PART_2" + (cal.get(Calendar.MONTH) + 1) + "KEY_PART_3" + cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 生成随机动态验证码
     */
    private void generateRandomCode() {
        // nextInt(9000) yields 0 to 8999, so adding 1000 gives a code from 1000 to 9999, always
        // four digits.
        Random rand = new Random();
        randomCode = rand.nextInt(9000) + 1000;
    }

    /**
     * 获取控件
     */
    private void initViews() {
        btn_dyn_code = (Button) findViewById(R.id.btn_dyn_code);
        btn_dyn_code.setText(randomCode + "");
        dyn_code_input = (EditText) findViewById(R.id.dyn_code_input);
        dxyzm_b = (Button) findViewById(R.id.dxyzm_b);
        zc_b = (Button) findViewById(R.id.zc_b);
        dl_b = (TextView) findViewById(R.id.dl_b);
        agreement = (TextView) findViewById(R.id.c_agreement);
        username_t = (EditText) findViewById(R.id.username_t);
        password_t = (EditText) findViewById(R.id.password_t);
        password2_t = (EditText) findViewById(R.id.password2_t);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_provience = (TextView) findViewById(R.id.tv_provience);
        tv_area = (TextView) findViewById(R.id.tv_area);
        phone_t = (EditText) findViewById(R.id.phone_t);
        yzm_t = (EditText) findViewById(R.id.yzm_t);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        c_signup_invite = (Button) findViewById(R.id.c_signup_invite);
        agreement.setOnClickListener(this);
        // Runs after the views are found but before most click listeners are attached. It opens
        // the progress dialog and starts the city-list request.
        initNetworkData();
        cb1.setOnCheckedChangeListener(this);

        zc_b.setOnClickListener(this);
        dl_b.setOnClickListener(this);
        dxyzm_b.setOnClickListener(this);
        c_signup_invite.setOnClickListener(this);
        tv_provience.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_area.setOnClickListener(this);
    }

    private void initLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//stop时杀死定位进程
        option.SetIgnoreCacheException(false);//收集CRASH信息
        option.setEnableSimulateGps(false);//过滤gps仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * Fetches the city list on a background thread and posts message 0 when done. Without network
     * it shows a toast and closes the progress dialog at once.
     */
    private void initNetworkData() {
        showProgress();
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reply is kept in session. The message 0 posted after it matches no case
                    // in handleMessage.
                    session = api.findCityList();
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(),
                    "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * 用户协议选框始终保持选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-checking on every change means the box cannot stay unchecked, so validateForm has no
        // agreement check.
        cb1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dl_b:
                //登录按钮
                Intent intent = new Intent();
                intent.setClass(this, C_login.class);
                startActivity(intent);
                // finish() removes the sign-up screen, so Back from the login screen does not
                // return to it.
                finish();
                break;
            case R.id.zc_b:
                //调用验证方法
                showProgress();
                validateForm();
                break;
            case R.id.dxyzm_b:
                //获取短信验证码
                if (!dyn_code_input.getText().toString().equals(btn_dyn_code.getText().toString())
                        || TextUtils.isEmpty(dyn_code_input.getText().toString())) {
                    ToastUtils.postShort("请您输入正确的动态码");
                } else {
                    requestSmsCode();
                }
                break;
            case R.id.tv_provience:
                //选择省
                showProvinceDialog();
                break;
            case R.id.tv_city:
                //选择市
                if (provinceIndex == -1) {
                    ToastUtils.postShort("请先选择省份");
                } else {
                    showCityDialog();
                }
                break;
            case R.id.tv_area:
                //选择区/县
                if (cityIndex == -1) {
                    ToastUtils.postShort("请先选择城市");
                } else {
                    showDistrictDialog();
                }
                break;
            case R.id.c_agreement:
                //用户协议
                startActivity(new Intent(C_signup.this, UserAgreement.class));
                break;
            case R.id.c_signup_invite:
                //输入邀请码弹出页面
                InviteDialog dialog = new InviteDialog(C_signup.this, R.style.selectorDialog);
                dialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * 填写表单验证
     */
    private void validateForm() {
        // Checks run in a fixed order and stop at the first failure, which closes the progress
        // dialog and shows one alert. Only when all pass does the username check start on a
        // background thread.
        final String username = username_t.getText().toString();
        final String password = password_t.getText().toString();
        password2_t.getText().toString();
        currentTime = System.currentTimeMillis();
        // The saved SMS code supplies the phone it was sent to and its send time. If none was
        // saved, phone and inviteCode keep whatever values they already had.
        if (SessionPrefs.getMessageCode(this) != null &&
                !SessionPrefs.getMessageCode(this).equals("")) {
            MessageCode code = SessionPrefs.getMessageCode(this);
            phone = code.getPhone();
            inviteCode = code.getCode();
            codeTime = code.getTime();

            // 验证码超过5分钟失效
            if ((currentTime - codeTime) / 1000 > 300) {
                inviteCode = "";
            }
        }
        String inputCode = yzm_t.getText().toString();
        inputPhone = phone_t.getText().toString().trim();
        if (username == null || username.trim().isEmpty()) {
            hideProgress();
            showAlert("请输入用户名");
        } else if (!AppUtils.isValidName(username)) {
            hideProgress();
            showAlert("用户名格式错误，用户名可由下划线、字母、数字、汉字组成；不包括空格等特殊字符");
        } else if (AppUtils.getDisplayLength(username) > 12) {
            hideProgress();
            showAlert("用户名长度不能大于12个字符");
        } else if (password == null || password.trim().isEmpty()) {
            hideProgress();
            showAlert("请输入密码");
        } else if (!AppUtils.isAlphanumeric(password) || password.length() > 12 || password.length() < 6) {
            hideProgress();
            showAlert("密码格式错误，密码由数字和字母组成，不应小于6位且不大于12位");
        } else if (inputPhone == null || inputPhone.trim().isEmpty()) {
            hideProgress();
            showAlert("请填写手机号");
        } else if (!InputValidator.isValidPhone(inputPhone)) {
            hideProgress();
            showAlert("请填写正确的手机号码");
        } else if (inviteCode == null || inviteCode.equals("") || phone == null || phone.equals("")) {
            hideProgress();
            showAlert("请先获取验证码");
        } else if (yzm_t.getText().toString().trim().equals("")) {
            hideProgress();
            showAlert("请填写验证码");
        } else if (inputCode == null ||
                !inputCode.equals(inviteCode)
                || inputCode.equals("")) {
            hideProgress();
            showAlert("验证码错误,请输入正确验证码或重新获取");
        } else if (!phone.equals(inputPhone)) {
            hideProgress();
            showAlert("当前手机号和获取验证码手机号不同");
        } else if (provinceIndex == -1 || tv_provience.getText().toString().equals("省")) {
            hideProgress();
            showAlert("请选择省份");
        } else if (cityIndex == -1 || tv_city.getText().toString().equals("市")) {
            hideProgress();
            showAlert("请选择市");
        } else if (districtIndex == -1 || tv_area.getText().toString().equals("区/县")) {
            hideProgress();
            showAlert("请选择区/县");
        } else if (!checkAddressValid()) {
            hideProgress();
            showAlert("当前选择的省市区信息有误，请重新选择并确认");
        } else {
            if (AppUtils.isNetworkAvailable()) {
                //检查用户名是否已存在
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String msg = new CustomerService().checkUser(username);
                            Message message = new Message();
                            message.what = MSG_REQUEST_EXIST_USER_CHECK;
                            message.obj = msg;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    ToastUtils.postShort(getResources()
                                            .getString(R.string.server_error));
                                }
                            });
                        }
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(),
                        "当前网络不可用", Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        }
    }

    /**
     * Looks up each displayed name by exact match in cityList, one level at a time, ignoring the
     * stored indices. The local cityIndex shadows the field and only picks the district list. For
     * example, a district label taken from another city of the same province gives -1 at the third
     * lookup and returns false.
     */
    private boolean checkAddressValid() {
        String[] values = new String[3];
        String province = tv_provience.getText().toString();
        values[0] = province;
        String city = tv_city.getText().toString();
        values[1] = city;
        String area = tv_area.getText().toString();
        values[2] = area;

        // Compare and validate province.
        List<String> provinces = new ArrayList<String>();
        for (int i = 0; i < cityList.size(); i++) {
            provinces.add(cityList.get(i).getProvince());
        }

        int proIndex = provinces.indexOf(values[0]);
        if (proIndex == -1) {
            return false;
        }

        // Compare and validate city.
        List<String> cities = new ArrayList<String>();
        for (int i = 0; i < cityList.get(proIndex).getN().size(); i++) {
            cities.add(cityList.get(proIndex).getN().get(i).getCity());
        }

        int cityIndex = cities.indexOf(values[1]);
        if (cityIndex == -1) {
            return false;
        }

        // Compare and validate district.
        List<String> districts = new ArrayList<String>();
        for (int i = 0; i < cityList.get(proIndex).getN().get(cityIndex).getDistrict().size(); i++) {
            districts.add(cityList.get(proIndex).getN().get(cityIndex).getDistrict().get(i));
        }

        int disIndex = districts.indexOf(values[2]);
        if (disIndex == -1) {
            return false;
        }

        return true;
    }

    /**
     * Alert with a single OK button that only dismisses it. All validation messages use it.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        // Re-reads and trims the phone field. The thread below captures inputPhone and the daily
        // token in password. handleMessage reads serverCode after MSG_REQUEST_SMS_CODE.
        inputPhone = phone_t.getText().toString().trim();
        if (inputPhone == null || inputPhone.trim().isEmpty()) {
            showAlert("请填写手机号");
        } else if (!InputValidator.isValidPhone(inputPhone)) {
            showAlert("请填写正确的手机号码！");
        } else {
            if (AppUtils.isNetworkAvailable()) {
                showProgress();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            serverCode = "";
                            serverCode = api.requestSignupCode(inputPhone, password);
                            handler.sendEmptyMessage(MSG_REQUEST_SMS_CODE);
                        } catch (Exception e) {
                            hideProgress();
                            ToastUtils.showShort("获取验证码失败，请稍后再试...");
                        }
                    }
                }).start();
            } else {
                Toast.makeText(getApplicationContext(),
                        "当前网络不可用", Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        }

    }

    /*
     * 处理接收到的消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the UI thread for every message. It drives the registration chain (username
        // check, phone check, submit, reply), the SMS reply, the countdown and the invite check.
        // Returning false lets the Handler's own handleMessage run as well.
        String response;
        switch (msg.what) {
            case MSG_REQUEST_SMS_CODE:
                hideProgress();
                // A non-blank code is saved with the phone it was sent to and the current time,
                // which validateForm later reads to check expiry and phone match. A blank or null
                // reply leaves the stored code unchanged.
                if (serverCode != null && !serverCode.trim().isEmpty()) {
                    codeTime = System.currentTimeMillis();
                    SessionPrefs.saveMessageCode(this, new MessageCode(serverCode, inputPhone, System.currentTimeMillis()));
                    startCountdown();
                } else {
                    ToastUtils.postShort("验证码获取失败请重新获取");
                }
                break;
            case MSG_REQUEST_EXIST_USER_CHECK:
                response = (String) msg.obj;
                // "1" means the username is taken. Any other reply moves on to checking the phone
                // saved with the SMS code.
                if (response.equals("1")) {
                    hideProgress();
                    showAlert("用户名已存在");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String msg = new CustomerService().checkUserExist(phone);
                                Message message = new Message();
                                message.obj = msg;
                                message.what = MSG_USER_EXIST_CHECK;
                                handler.sendMessage(message);

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        ToastUtils.postShort(getResources()
                                                .getString(R.string.server_error));
                                    }
                                });
                            }
                        }
                    }).start();

                }
                break;
            // Registration reply from submitRegistration. "1" opens the login screen and closes
            // this one, "0" and "-1" show a toast, and any other reply only closes the dialog.
            case 3:
                hideProgress();
                response = (String) msg.obj;
                if (response.equals("1")) {
                    Toast.makeText(C_signup.this, "注册成功," + "请登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(this, C_login.class);
                    startActivity(intent);
                    finish();
                } else if (response.equals("0")) {
                    ToastUtils.postShort("注册失败,请稍后再试");
                } else if (response.equals("-1")) {
                    ToastUtils.postShort("用户名或手机号已存在");
                }

                break;
            // Restores the button so a new code can be requested, and resets counter for the next
            // countdown.
            case MSG_STOP_COUNT_DOWN:
                dxyzm_b.setEnabled(true);
                counter = 60;
                dxyzm_b.setText(getResources().getString(R.string.huo_qu_yan_zheng_ma));
                break;
            case MSG_SET_COUNT_DOWN:
                dxyzm_b.setText(counter + "");
                break;
            // "1" keeps the entered invitation code. Any other reply, including null, resets it to
            // "0", which is what registration then sends.
            case MSG_CHECK_INVITE:
                hideProgress();
                response = (String) msg.obj;
                if (response != null) {
                    if (response.equals("1")) {
                        Toast.makeText(this, "邀请码已记录", Toast.LENGTH_LONG).show();
                    } else if (response.equals("0")) {
                        invitationCode = "0";
                        Toast.makeText(this, "邀请码不可用", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "邀请码不可用", Toast.LENGTH_LONG).show();
                        invitationCode = "0";
                    }
                } else {
                    Toast.makeText(this, "邀请码不可用", Toast.LENGTH_LONG).show();
                    invitationCode = "0";
                }

                break;
            case MSG_USER_EXIST_CHECK:
                response = (String) msg.obj;
                // "1" means the phone is already registered. Anything else submits the form.
                if (response.equals("1")) {
                    hideProgress();
                    ToastUtils.postShort("该手机号已经注册过");
                } else {
                    submitRegistration();
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Last step of the chain, reached only from MSG_USER_EXIST_CHECK. It re-reads the username and
     * password fields and sends the address labels, the phone saved with the SMS code and
     * invitationCode. The reply comes back as message 3.
     */
    private void submitRegistration() {
        final String username = username_t.getText().toString();
        final String password = password_t.getText().toString();

        if (AppUtils.isNetworkAvailable()) {
            //进行注册
            final String lowerUsername = username.toLowerCase();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msg = new CustomerService().customerRegist(lowerUsername, password,
                                tv_provience.getText().toString(), tv_city.getText().toString(), tv_area.getText().toString(),
                                phone, invitationCode);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                ToastUtils.postShort(getResources()
                                        .getString(R.string.server_error));
                            }
                        });
                    }
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(),
                    "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * Disables the button and ticks every 1000 ms, starting now, on a Timer thread. Starting from
     * 60, the ticks show 59 down to 1. The tick that finds counter at 1 posts MSG_STOP_COUNT_DOWN
     * and cancels the timer, so the button stays disabled for about a minute.
     */
    private void startCountdown() {
        dxyzm_b.setEnabled(false);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (counter <= 1) {
                    Message msg = new Message();
                    msg.what = MSG_STOP_COUNT_DOWN;
                    handler.sendMessage(msg);
                    timer.cancel();
                } else {
                    counter--;
                    Message msg = new Message();
                    msg.what = MSG_SET_COUNT_DOWN;
                    handler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }


    /**
     * 定位结果回调，按定位结果自动选择省市区
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopped on the first callback because only one fix is wanted. This also closes the
            // progress dialog opened in onCreate.
            locationClient.stop();
            hideProgress();
            // Location type codes from 501 to 700, and the codes listed in the next condition, are
            // treated as failed fixes. The address is then left for manual choice.
            if (location.getLocType() >= 501 && location.getLocType() <= 700) {
                ToastUtils.postShort("定位获取信息有误,请手动选择");
            } else if (location.getLocType() != 62 && location.getLocType() != 63 && location.getLocType() != 67
                    && location.getLocType() != 162 && location.getLocType() != 167 && location.getLocType() != 502
                    && location.getLocType() != 505 && location.getLocType() != 601 && location.getLocType() != 602) {
                String provinceName = location.getProvince();
                String cityName = location.getCity();
                String districtName = location.getDistrict();
                boolean hasProvince = false, hasCity = false, hasDistrict = false;
                // Names match when either one contains the other, so a label that differs only by
                // a suffix still matches. The loops never break, so later matches overwrite the
                // indices. cityNames and districtNames are reloaded on each match.
                for (int i = 0; provinceName != null && i < provinceNames.size(); i++) {
                    String pro = provinceNames.get(i);
                    if (provinceName.contains(pro) || pro.contains(provinceName) || pro.equals(provinceName)) {
                        provinceIndex = i;
                        hasProvince = true;
                        loadCities();
                        for (int j = 0; cityName != null && j < cityNames.size(); j++) {
                            String ct = cityNames.get(j);
                            if (cityName.contains(ct) || ct.contains(cityName) || ct.equals(cityName)) {
                                hasCity = true;
                                cityIndex = j;
                                loadDistricts();
                                for (int k = 0; districtName != null && k < districtNames.size(); k++) {
                                    String dc = districtNames.get(k);
                                    if (districtName.contains(dc) || dc.contains(districtName) || dc.equals(districtName)) {
                                        hasDistrict = true;
                                        districtIndex = k;
                                    }
                                }
                            }
                        }
                    }
                }
                // Labels are set only for levels that matched. Unmatched levels keep their
                // placeholder text, and their index keeps its previous value (-1 at start).
                if (hasProvince) {
                    tv_provience.setText(provinceNames.get(provinceIndex));
                }
                if (hasCity) {
                    tv_city.setText(cityNames.get(cityIndex));
                }
                if (hasDistrict) {
                    tv_area.setText(districtNames.get(districtIndex));
                }
                // Only the highest unmatched level is reported. Reloading the lists lets the city
                // and district lists offer entries under the matched parents.
                if (!hasProvince) {
                    ToastUtils.postShort("定位获取省级信息有误,请手动选择");
                } else if (!hasCity) {
                    ToastUtils.postShort("定位获取市级信息有误,请手动选择");
                    loadCities();
                } else if (!hasDistrict) {
                    ToastUtils.postShort("定位获取区/县级信息有误,请手动选择");
                    loadCities();
                    loadDistricts();
                }
            } else {
                ToastUtils.postShort("定位获取信息有误,请手动选择");
            }
        }

    }

    /*
     * 显示对话框
     */
    private void showProgress() {
        // Only one dialog exists at a time, so repeated calls while it is open do nothing. It is
        // indeterminate and not cancelable, so it stays until hideProgress runs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(C_signup.this, "", "请稍等...", true, false);
        }

    }

    /*
     * 关闭对话框
     */
    private void hideProgress() {
        // Clearing the reference lets the next showProgress create a fresh dialog. Calling this
        // when nothing is showing does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    private boolean hasLocalCityFile() {
        return FileUtils.fileExists(cityFilePath);
    }


    /**
     * Reads the file as UTF-8 in a single read, into a buffer sized by available(). Exceptions go
     * to onCreate, which then loads the asset.
     */
    private void loadCityFromFile() throws Exception {
        FileInputStream fis = new FileInputStream(cityFilePath);
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        char[] cs = new char[fis.available()];
        isr.read(cs);
        isr.close();
        fis.close();
        String json = new String(cs);
        parseCityJson(json);
    }


    /**
     * Bundled fallback. Errors are only printed, leaving cityList null and provinceNames empty.
     */
    private void loadCityFromAssets() {
        try {
            InputStream is = getResources().getAssets().open("city.json");
            byte[] bs = new byte[is.available()];
            is.read(bs);
            String json = EncodingUtils.getString(bs, "UTF-8");
            parseCityJson(json);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Trims the text and parses it with Gson as a List<PCA>. Each province name is then appended
     * to provinceNames in the same order, so list positions match cityList indices.
     */
    private void parseCityJson(String json) {
        cityList = gson.fromJson(json.trim(), new TypeToken<List<PCA>>() {
        }.getType());
        for (int i = 0; i < cityList.size(); i++) {
            provinceNames.add(cityList.get(i).getProvince());
        }
    }

    private void showProvinceDialog() {
        // The items are built from provinceNames, so the chosen position is also the index into
        // cityList.
        String[] proArray = new String[provinceNames.size()];
        for (int i = 0; i < provinceNames.size(); i++) {
            proArray[i] = provinceNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(proArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                provinceIndex = index;
                tv_provience.setText(provinceNames.get(provinceIndex));
                // Picking a province resets the city and district to the first entries and fills
                // their labels, so the three labels form a matching triple. This needs every
                // province to have at least one city and every city at least one district.
                cityIndex = 0;
                districtIndex = 0;
                loadCities();
                // Any open lower-level list is closed because its items belong to the previous
                // province.
                if (cityDialog != null && cityDialog.isShowing()) {
                    cityDialog.dismiss();
                }
                if (districtDialog != null && districtDialog.isShowing()) {
                    districtDialog.dismiss();
                }
                loadDistricts();
                tv_city.setText(cityNames.get(cityIndex));
                tv_area.setText(districtNames.get(districtIndex));
            }
        });
        provinceDialog = builder.create();
        provinceDialog.show();
    }

    private void showCityDialog() {
        String[] ctArray = new String[cityNames.size()];
        for (int i = 0; i < cityNames.size(); i++) {
            ctArray[i] = cityNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ctArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                cityIndex = index;
                tv_city.setText(cityNames.get(cityIndex));
                // A new city likewise resets the district to its first entry and label.
                districtIndex = 0;
                if (districtDialog != null && districtDialog.isShowing()) {
                    districtDialog.dismiss();
                }
                loadDistricts();
                tv_area.setText(districtNames.get(0));
            }
        });
        cityDialog = builder.create();
        cityDialog.show();
    }

    private void showDistrictDialog() {
        String[] dcArray = new String[districtNames.size()];
        for (int i = 0; i < districtNames.size(); i++) {
            dcArray[i] = districtNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(dcArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Only the district changes; the province and city stay as chosen.
                districtIndex = index;
                tv_area.setText(districtNames.get(districtIndex));
            }
        });
        districtDialog = builder.create();
        districtDialog.show();
    }

    /**
     * 输入邀请码弹出dialog
     */
    private class InviteDialog extends Dialog {
        /**
         * Context used to inflate the layout; the activity passes itself.
         */
        private Context context;

        public InviteDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is inflated without a parent. The edit text then gets fixed pixel sizes:
            // the screen width minus 80 by 60, for example 1000 by 60 on a 1080-pixel-wide screen,
            // with 10-pixel left, right and top margins.
            View dialogView = LayoutInflater.from(this.context).inflate(
                    R.layout.c_sign_up_invite_dialog, null);
            DisplayMetrics metrics = new DisplayMetrics();
            C_signup.this.getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
                    metrics.widthPixels - 80, 60);
            dialogParams.leftMargin = 10;
            dialogParams.rightMargin = 10;
            dialogParams.topMargin = 10;
            setContentView(dialogView);
            final EditText invite = (EditText) dialogView.findViewById(R.id.c_sign_up_invite_dialog_edittext);
            invite.setLayoutParams(dialogParams);
            Button sure = (Button) dialogView.findViewById(R.id.c_sign_up_invite_dialog_sure);
            Button cancel = (Button) dialogView.findViewById(R.id.c_sign_up_invite_dialog_cancle);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Writes straight into the activity's invitationCode, so the value is in place
                    // before the server check returns. MSG_CHECK_INVITE resets it to "0" if the
                    // check does not return "1".
                    invitationCode = invite.getText().toString();
                    if (invitationCode == null || invitationCode.trim().isEmpty()) {
                        Toast.makeText(C_signup.this, "请填入邀请码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (AppUtils.isNetworkAvailable()) {
                            showProgress();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the UI thread. The reply, possibly null, is handled
                                    // under MSG_CHECK_INVITE.
                                    String result = new CustomerService().checkInvite(invitationCode);
                                    Message msg = new Message();
                                    msg.what = MSG_CHECK_INVITE;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        } else {
                            Toast.makeText(C_signup.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes once a non-empty code is submitted, even without
                        // network. An empty code keeps it open with a toast.
                        InviteDialog.this.dismiss();
                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InviteDialog.this.dismiss();

                }
            });
        }


    }

}
