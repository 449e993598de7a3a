/*
 * Lets the user book an appointment with a shop, or edit an earlier booking when the intent
 * carries mendTag "tag" with a record list and a position. onCreate takes the shop and record ids
 * from the intent and wires the views. loadServices then fetches the shop's service items on a
 * worker thread and posts message 0, and handleMessage fills the spinner from the shared result
 * field. In edit mode only handleMessage then calls fillForm, so the spinner already has items to
 * select. Submitting checks each field, then checks the chosen date and time against the clock
 * through splitDateTime and compareTime, which share the sameDay flag. It then calls addSchedule
 * or updateSchedule on a worker thread, whose reply comes back as message 1 or 2.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class C_yuyue extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private String tag = "C_yuyue";
    /** 用以接收网络返回的数据 */
    private org.ksoap2.serialization.SoapObject result;
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;
    private TextView nameView;
    private TextView dateView;
    private TextView timeView;
    private EditText nameEdit;
    private Spinner serviceSpinner;
    private EditText phoneEdit;
    private EditText remarkEdit;
    private Button submitButton;

    /**
     * Reset to the current moment each time a picker dialog is built; used only for the picker's
     * starting values.
     */
    private Calendar calendar = null;

    private ArrayAdapter<String> serviceAdapter;

    /**
     * serviceNames and serviceItems are appended together in handleMessage, one entry per SOAP
     * node. Spinner position i therefore matches serviceItems index i, which submitAppointment and
     * fillForm rely on.
     */
    ArrayList<String> serviceNames = new ArrayList<String>();
    ArrayList<Map<String, String>> serviceItems = new ArrayList<Map<String, String>>();

    ArrayList<String> serviceIds = new ArrayList<String>();
    ArrayList<Map<String, String>> serviceMaps = new ArrayList<Map<String, String>>();

    MiscApi helper = new MiscApi();
    private ProgressDialog progressDialog;

    String shopId;
    String shopName;

    // 预约时间的组成
    private String appointTime;

    /**
     * Set by the date branch of compareTime when year, month and day all equal today's;
     * submitAppointment reads it to decide whether the time check applies.
     */
    private boolean sameDay = false;

    /**
     * Created with this activity as callback, so messages sent from worker threads run
     * handleMessage on the thread that built the activity, where views may be touched.
     */
    private Handler handler = new Handler(this);

    /**
     * Sent unchanged to addSchedule; nothing in this class changes it.
     */
    private String payMode = "1";

    /**
     * mendTag "tag" turns on edit mode; mendPoi indexes mendData for the record being edited and
     * is -1 when the extra is absent; recordId is the record sent to updateSchedule.
     */
    private String mendTag;
    private int mendPoi;
    private String recordId;
    private ArrayList<Map<String, String>> mendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_yuyue);
        mendTag = getIntent().getStringExtra("mendTag");
        if (mendTag != null && mendTag.equals("tag")) {
            mendData = (ArrayList<Map<String, String>>) getIntent()
                    .getSerializableExtra("mendData");
            mendPoi = getIntent().getIntExtra("mendPoi", -1);
            // With no position, shopId, shopName and recordId stay null.
            if (mendPoi != -1) {
                shopId = mendData.get(mendPoi).get("b_id");
                shopName = mendData.get(mendPoi).get("shopname");
                recordId = mendData.get(mendPoi).get("id");
            }
        } else {
            // A new booking reads the shop id and name straight from the extras bundle.
            Bundle bundle = getIntent().getExtras();
            shopId = bundle.getString("id");
            shopName = bundle.getString("shopname");
        }
        // Views must exist before loadServices, because its reply handler and fillForm write into
        // them.
        initViews();
        loadServices();
    }

    private void loadServices() {
        // 获取预约服务项目列表
        if (AppUtils.isNetworkAvailable()) {
            // The SOAP call blocks, so it runs off the main thread; its reply travels through the
            // result field, and message 0 carries no payload.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ScheduleService api = new ScheduleService();
                    result = api.getServiceItems(shopId);
                    handler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(),
                    "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT)
                    .show();
            // Offline edit mode fills the form at once; the spinner has no items, so the service
            // item cannot be preselected.
            if (mendTag != null && mendTag.equals("tag")) {
                fillForm();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        submitButton = (Button) findViewById(R.id.tj_b);
        nameView = (TextView) findViewById(R.id.tv_yuyue_name);

        dateView = (TextView) findViewById(R.id.yyrq_t);
        timeView = (TextView) findViewById(R.id.yysj_t);
        serviceSpinner = (Spinner) findViewById(R.id.fwxm_dl);
        phoneEdit = (EditText) findViewById(R.id.c_yuyuePhone);
        remarkEdit = (EditText) findViewById(R.id.ed_yuyue_bz);

        nameEdit = (EditText) findViewById(R.id.xm_t);

        // shopName is null when neither intent path supplied it, and a string resource is shown
        // instead.
        if (shopName != null) {
            nameView.setText(shopName);
        } else {
            nameView.setText(getResources().getString(R.string.yu_yue));
        }

        // 设置页面标题及返回按钮
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(
                R.string.zai_xian_yu_yue));
        backLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The date and time text views act as buttons; onClick opens the matching picker dialog.
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    private void fillForm() {
        // Reads the record at mendPoi, which only edit mode supplies.
        Map<String, String> rec = mendData.get(mendPoi);

        String name = rec.get("hymc");
        if (name != null && !name.trim().isEmpty()) {
            nameEdit.setText(name);
        }

        String phone = rec.get("phone");
        if (phone != null && !phone.trim().isEmpty()) {
            phoneEdit.setText(phone);
        }

        String yysj = rec.get("yysj");
        if (yysj != null && !yysj.trim().isEmpty()) {
            // The last 8 characters are taken as the time and the rest as the date. For "<date>
            // 10:30:00", timeView gets "10:30:00" and dateView gets the date with its trailing
            // space trimmed. A value shorter than 8 characters makes div negative, and substring
            // throws.
            int length = yysj.length();
            int div = yysj.length() - 8;
            String ymd = yysj.substring(0, div);
            String hms = yysj.substring(div, length);
            dateView.setText(ymd.trim());
            timeView.setText(hms.trim());
        }

        String xmIndex = rec.get("xfxm");
        if (xmIndex != null && !xmIndex.trim().isEmpty()) {
            // xfxm holds the service item id; the spinner position is the item with that id.
            for (int i = 0; i < serviceItems.size(); i++) {
                if (xmIndex.equals(serviceItems.get(i).get("id"))) {
                    serviceSpinner.setSelection(i);
                }
            }
        }

    }

    // 生成日期、时间选择器
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 0 and 1 match the showDialog calls in onClick; any other id returns null. The
        // activity keeps managed dialogs, so this runs once per id, and the picker's starting
        // value is the time of first opening.
        AlertDialog dialog = null;
        switch (id) {
        case 0:
            calendar = Calendar.getInstance();
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                    // The picker month is 0-based, hence the +1; parts are not zero-padded, so
                    // month index 2 and day 5 end in "-3-5", which splitDateTime later splits on
                    // "-".
                    String day = year + "-" + (monthOfYear + 1) + "-"
                            + dayOfMonth;
                    dateView.setText(day);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            break;
        case 1:
            calendar = Calendar.getInstance();
            dialog = new TimePickerDialog(C_yuyue.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            // No padding here either: hour 9 and minute 5 give "9:5", which
                            // splitDateTime reads as {9, 5}. hourOfDay runs 0–23 even though the
                            // dialog is set to 12-hour display.
                            timeView.setText(hourOfDay + ":" + minute);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), false);
            break;

        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both the back layout and the back icon close the activity.
        switch (v.getId()) {
        case R.id.topbar_back_lay:
            finish();
            break;
        case R.id.topbar_back:
            finish();
            break;
        case R.id.tj_b:
            submitAppointment();
            break;
        case R.id.yyrq_t:
            showDialog(0);
            break;
        case R.id.yysj_t:
            showDialog(1);
            break;
        }
    }

    private void submitAppointment() {
        // Disabled first to block repeat taps; every early return below re-enables it, and after a
        // request is sent handleMessage re-enables it.
        submitButton.setEnabled(false);
        // 获取姓名
        final String name = nameEdit.getText().toString();
        if (name == null || name.trim().isEmpty()) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }
        // 获取联系方式
        final String phone = phoneEdit.getText().toString();
        if (phone == null || phone.trim().isEmpty()) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u586b\u5199\u8054\u7cfb\u65b9\u5f0f", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }
        // The number must be exactly 11 characters, all digits, and pass AppUtils.isMobileNumber.
        if (phone == null || phone.trim().isEmpty() || phone.length() != 11
                || !AppUtils.isAllDigits(phone)
                || !AppUtils.isMobileNumber(phone)) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u8054\u7cfb\u65b9\u5f0f", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }

        // 获取预约日期
        String dates = dateView.getText().toString();
        if (dates == null || dates.trim().isEmpty()) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u9009\u62e9\u9884\u7ea6\u65e5\u671f", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }
        // 获取预约时间
        String times = timeView.getText().toString();
        if (times == null || times.trim().isEmpty()) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u586b\u9009\u62e9\u9884\u7ea6\u65f6\u95f4", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }
        // 获取选中的服务项目
        if (serviceSpinner.getSelectedItem() == null) {
            Toast.makeText(C_yuyue.this,
                    "\u672a\u83b7\u53d6\u5230\u670d\u52a1\u9879\u76ee", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }

        final String xmmc = serviceSpinner.getSelectedItem().toString();
        int xmIndex = serviceSpinner.getSelectedItemPosition();

        // 根据选中的名字填写对应的类型id
        final String type = serviceItems.get(xmIndex).get("id");

        if (xmmc == null || xmmc.trim().isEmpty()) {
            Toast.makeText(C_yuyue.this,
                    "\u8bf7\u586b\u5199\u670d\u52a1\u9879\u76ee", Toast.LENGTH_LONG)
                    .show();
            submitButton.setEnabled(true);
            return;
        }
        // 填写备注信息
        final String remark = remarkEdit.getText().toString();

        // 拼接成预约时间
        appointTime = dates + " " + times;
        // 验证填写的预约时间是否合理
        // 用户提交的预约时间应为当前时间10分钟以后
        int[] isTrue = splitDateTime(dates, true);
        if (compareTime(isTrue, true) != 1) {
            if (!sameDay || compareTime(splitDateTime(times, false), false) != 1) {
                Toast.makeText(
                        C_yuyue.this,
                        "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u9884\u7ea6\u65f6\u95f4",
                        Toast.LENGTH_LONG).show();
                submitButton.setEnabled(true);
                return;
            }
        }

        // Rewrites the time as zero-padded "yyyy-MM-dd HH:mm", so "9:5" becomes "09:05".
        // DateFormat.parse need not consume the whole text, so seconds kept from fillForm are
        // dropped. On a ParseException the joined string is sent as it was.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            appointTime = formatter.format(formatter.parse(appointTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 获取用户id，用作预约用户id
        final String userId = SessionPrefs.getId(C_yuyue.this);

        // Edit mode updates recordId and replies as message 2; a new booking goes to addSchedule
        // and replies as message 1.
        if (mendTag != null && mendTag.equals("tag")) {
            if (AppUtils.isNetworkAvailable()) {
                this.showLoading();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ScheduleService api = new ScheduleService();
                        // appointTime is read from the field inside the thread; the other values
                        // are captured final locals.
                        String data = api.updateSchedule(recordId, name, phone,
                                appointTime, type, remark);
                        Message message = new Message();
                        message.what = 2;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                }).start();
            } else {
                // No request was sent, so the loading state and the button are restored here.
                ToastUtils.postShort(getResources().getString(
                        R.string.net_nonet));
                hideLoading();
                submitButton.setEnabled(true);
            }
        } else {
            if (AppUtils.isNetworkAvailable()) {
                this.showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScheduleService api = new ScheduleService();
                        String data = api.addSchedule(shopId, userId, name,
                                phone, appointTime, type, remark, payMode,
                                shopName);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = data;

                        handler.sendMessage(message);
                    }
                }).start();
            } else {
                ToastUtils.postShort(getString(R.string.net_nonet));
                hideLoading();
                submitButton.setEnabled(true);
            }
        }
    }

    private int[] splitDateTime(String s, boolean date) {
        String delim;
        if (date) {
            delim = "-";
        } else {
            delim = ":";
        }
        // Splits on "-" for dates and ":" for times, so "10:30" gives {10, 30}; any part that is
        // not an integer makes parseInt throw NumberFormatException.
        String[] sd = s.split(delim);
        int[] output = new int[sd.length];
        if (s == null || s.trim().isEmpty()) {
            return output;
        } else {
            for (int i = 0; i < sd.length; i++) {
                output[i] = Integer.parseInt(sd[i]);
            }

            return output;
        }
    }

    private int compareTime(int[] appointDate, boolean date) {
        int output = 0;
        if (date) {
            // Cleared on every date check, so a stale true cannot let a later time check pass.
            sameDay = false;
            int[] current_date = splitDateTime(currentDateOrTime(true), true);
            // Compares year, then month, then day, and the first part that differs decides: an
            // earlier appointment part gives 0 and a later one gives 1. If all three parts are
            // equal, the result is 0 with sameDay set. The appointment array needs at least three
            // parts.
            for (int i = 0; i < current_date.length; i++) {
                if (current_date[i] > appointDate[i]) {
                    break;
                } else {
                    if (current_date[i] == appointDate[i]) {
                        if (i == 2) {
                            sameDay = true;
                            continue;
                        } else {
                            continue;
                        }
                    } else if (current_date[i] < appointDate[i]) {
                        output = 1;
                        break;
                    }
                }
            }
            return output;
        } else {
            // A later hour gives 1 and an earlier hour gives 0. With equal hours, only the minute
            // is compared, and the appointment minute must be at least the current minute plus 10.
            // At 14:55 no minute of hour 14 reaches 65, so only 15:00 onward passes.
            int[] current_time = splitDateTime(currentDateOrTime(false), false);
            for (int i = 0; i < current_time.length; i++) {
                if (i == 0) {
                    if (current_time[i] < appointDate[i]) {
                        output = 1;
                        break;
                    } else if (current_time[i] > appointDate[i]) {
                        // 预约的小时早于当前小时
                        break;
                    } else {
                        continue;
                    }
                } else {
                    if (current_time[i] + 10 < appointDate[i]) {
                        output = 1;
                        break;
                    } else if (current_time[i] + 10 == appointDate[i]) {
                        output = 1;
                        break;
                    } else {
                        break;
                    }
                }
            }
            return output;
        }
    }

    private String currentDateOrTime(boolean date) {
        if (date) {
            // Formats the current instant in the default time zone, zero-padded; the padding does
            // not matter because splitDateTime parses each part as an int.
            Date dateData = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(dateData);
        } else {
            Date timeData = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(timeData);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // 从服务器获取商家服务项目列表
            if (null != result) {
                // Each property of result is read as a node with id, b_id, xmmc and xmjg; both
                // lists grow together, and the names feed the spinner.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    Map<String, String> m = new HashMap<String, String>();
                    org.ksoap2.serialization.SoapObject node = (org.ksoap2.serialization.SoapObject) result.getProperty(i);
                    String id = node.getProperty("id").toString();
                    String b_id = node.getProperty("b_id").toString();
                    String xmmc = node.getProperty("xmmc").toString();
                    String xmjg = node.getProperty("xmjg").toString();
                    m.put("id", id);
                    m.put("b_id", b_id);
                    m.put("xmmc", xmmc);
                    m.put("xmjg", xmjg);
                    serviceItems.add(m);
                    serviceNames.add(xmmc);
                }
                serviceAdapter = new ArrayAdapter<String>(C_yuyue.this,
                        android.R.layout.simple_spinner_item, serviceNames);
                serviceAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                serviceSpinner.setAdapter(serviceAdapter);
                serviceSpinner.setVisibility(View.VISIBLE);
                // fillForm runs only after the adapter is set, so its setSelection has items to
                // pick from; without a result the form is still filled, just without a service
                // selection.
                if (mendTag != null && mendTag.equals("tag")) {
                    fillForm();
                }
            } else {
                if (mendTag != null && mendTag.equals("tag")) {
                    fillForm();
                }
            }
            break;
        case 1:
            String data = (String) msg.obj;
            hideLoading();
            submitButton.setEnabled(true);
            // "1" means the booking was saved and the activity closes; any other text shows the
            // failure toast; a null reply shows nothing.
            if (data != null) {
                if (data.equals("1")) {
                    Toast.makeText(
                            C_yuyue.this,
                            "\u9884\u7ea6\u6210\u529f",
                            Toast.LENGTH_LONG).show();
                    submitButton.setEnabled(true);
                    finish();
                } else {
                    Toast.makeText(
                            C_yuyue.this,
                            "\u9884\u7ea6\u5931\u8d25",
                            Toast.LENGTH_LONG).show();
                    submitButton.setEnabled(true);
                }
            }
            break;
        case 2:
            String edit = (String) msg.obj;
            hideLoading();
            submitButton.setEnabled(true);
            if (edit != null) {
                // "1" returns result code 400 to the caller before closing; "2" gets its own
                // message; anything else counts as a failed edit.
                if (edit.equals("1")) {
                    Toast.makeText(
                            C_yuyue.this,
                            "\u9884\u7ea6\u4fee\u6539\u6210\u529f",
                            Toast.LENGTH_LONG).show();
                    setResult(400);
                    finish();
                } else if (edit.equals("2")) {
                    Toast.makeText(
                            C_yuyue.this,
                            "\u5546\u5bb6\u5df2\u7ecf\u786e\u8ba4\uff0c\u65e0\u6cd5\u518d\u8fdb\u884c\u66f4\u6539\uff01",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            C_yuyue.this,
                            "\u9884\u7ea6\u4fee\u6539\u5931\u8d25",
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run too; the plain Handler used
        // here does nothing there.
        return false;
    }

    private void showLoading() {
        // Builds an indeterminate dialog that the user cannot cancel; hideLoading nulls the field,
        // so the next call builds a fresh one.
        if (this.progressDialog == null) {
            progressDialog = ProgressDialog.show(C_yuyue.this, "",
                    "\u6b63\u5728\u52a0\u8f7d...",
                    true, false);
        } else {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            // Clearing the field lets the next showLoading create a new dialog instead of reusing
            // the cancelled one.
            this.progressDialog.cancel();
            progressDialog = null;
        }
    }

}
