/*
 * Collects a new member's details and sends them to the server through MemberService. onCreate
 * wires the form and calls loadMemberTypes, whose worker fetches the types through ScheduleService
 * into memberTypes and sends message 1; handleMessage then fills the type spinner. The submit
 * button runs addMember, which checks the form, picks the gender and starts a worker that stores
 * the reply in addResult and sends message 2. Both messages are handled on the main thread, which
 * dismisses the progress dialog and shows the outcome. A submission gets past addMember only once
 * the types have reached the spinner.
 */
package com.main.assistant.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.UserData;
import com.main.assistant.service.MemberService;
import com.main.assistant.service.ScheduleService;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Calendar;

public class Add_member extends BaseActivity  implements Handler.Callback, View.OnClickListener{
    private TextView topbarTitle;
    // 返回键布局
    private LinearLayout topbarBackLayout;
    // 返回键
    private ImageView topbarBack;
    // 会员信息输入文本框
    private EditText nameInput,birthdayInput,phoneInput,noticeInput,
                     cardNumberInput,passwordInput;
    //性别单选框
    private RadioButton maleRadio,femaleRadio;
    private Button submitButton,cancelButton,memberTypeButton;
    /**
     * gender is set on the main thread in addMember and read by its worker, while addResult is
     * written by that worker and read in handleMessage.
     */
    private String gender,addResult,userId;
    //类型spinner对象
    private Spinner typeSpinner;
    /**
     * Raw SOAP reply with one child object per member type; when it is null, the spinner is left
     * without an adapter.
     */
    private SoapObject memberTypes;
    private ProgressDialog progressDialog;
    private Calendar calendar = null;
    /**
     * Created on the main thread, so handleMessage runs there even though worker threads send the
     * messages.
     */
    private Handler handler = new Handler(this);
    private ArrayAdapter<String> typeAdapter;
    /**
     * Backs the spinner adapter; names are appended each time message 1 is handled.
     */
    ArrayList<String> typeNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.add_member);
        // This account id is sent with both server calls, the type lookup and the add.
        userId = UserData.getAccountId(this);
        //获取标题栏控件
        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        topbarTitle.setText(this.getResources().getString(R.string.hui_yuan_tian_jia));
        //获取选择下拉框
        typeSpinner = (Spinner) findViewById(R.id.hylx_dl);
        //获取文本输入框
        nameInput = (EditText) findViewById(R.id.xm_t);
        birthdayInput = (EditText) findViewById(R.id.sr_t);
        phoneInput = (EditText) findViewById(R.id.sjh_t);
        noticeInput = (EditText) findViewById(R.id.txh_t);
        cardNumberInput = (EditText) findViewById(R.id.kh_t);
        passwordInput = (EditText) findViewById(R.id.mm_t);
        //获取单选按钮
        maleRadio = (RadioButton) findViewById(R.id.man);
        femaleRadio = (RadioButton) findViewById(R.id.woman);
       //获取会员提交按钮
        submitButton = (Button) findViewById(R.id.tj_b);
        //获取会员取消按钮
        cancelButton = (Button) findViewById(R.id.qx_b);
        //获取会员类别按钮
        memberTypeButton = (Button) findViewById(R.id.hylb_b);
        topbarBackLayout.setOnClickListener(Add_member.this);
        topbarBack.setOnClickListener(Add_member.this);
        //生日控件获取焦点调用事件
        birthdayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {          // 设置生日控件聚焦调用事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //如果生日输入框聚焦为真,显示日历控件
                if(hasFocus) showDialog(0);
            }
        });
        //生日控件获取被点击后调用事件
        birthdayInput.setOnClickListener(Add_member.this);
        //提交按钮调用事件
        submitButton.setOnClickListener(Add_member.this);
        //取消按钮调用事件
        cancelButton.setOnClickListener(Add_member.this);
        //会员类型按钮调用事件
        memberTypeButton.setOnClickListener(Add_member.this);
        // Called once per onCreate, so the types load a single time for each created activity.
        loadMemberTypes();
    }
    //读取会员类型方法
    void loadMemberTypes() {
        // On the offline path no message is sent, so this dialog is dismissed there directly.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        boolean connected = AppUtils.isNetworkAvailable();
        if(connected){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ScheduleService memberService = new ScheduleService();
                    // The reply may be null; handleMessage checks for that before reading it.
                    memberTypes = memberService.getMemberType(userId);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
        else{
            Toast.makeText(getApplicationContext(),"当前网络不可用",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

    }
    //弹框方法
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                // showDialog keeps the dialog it created for an id, so this runs only on the first
                // showDialog(0), and the picker starts at the date of that first opening.
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker p0, int year, int month,int day) {
                        // Picker months are zero-based, so the 5th of March arrives as month 2 and
                        // is written as year-3-5, with no zero padding.
                        birthdayInput.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sr_t:
                // 会员添加生日输入框调用触屏事件
                showDialog(0);
                break;
            case R.id.tj_b:
                //会员提交按钮调用点击事件
                addMember();
                break;
            case R.id.qx_b:
                //会员取消按钮调用点击事件
                finish();
                break;
            case R.id.hylb_b:
                //会员类别按钮调用事件
                Intent intent = new Intent();
                intent.setClass(this, Member_list.class);
                startActivity(intent);
                break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                //右上角返回按钮关闭当前activty
                finish();
                break;

        }
    }

    //会员添加方法
    private void addMember(){
        // Only name and card number are required; the text is compared to "" untrimmed, so a name
        // of only spaces passes.
        if (nameInput.getText().toString().equals("") ||
            cardNumberInput.getText().toString().equals("")){
            Toast.makeText(this, "姓名和卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // getSelectedItem stays null until handleMessage has set an adapter with at least one
        // type, as when the type load failed or is still running.
        if (typeSpinner.getSelectedItem() == null) {
            Toast.makeText(this, "会员类型未加载", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, "", "正在添加...", true, false);
        // Any state other than the male button checked, including neither button checked, gives
        // the female value.
        if (maleRadio.isChecked())
           gender = "男";
        else
           gender = "女";

        // The network is checked after the dialog is shown, so the offline branch must close it
        // itself, since no message 2 will come.
        boolean connected = AppUtils.isNetworkAvailable();
        if(connected){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MemberService memberService = new MemberService();
                    // This thread only starts once getSelectedItem() is non-null, which needs the
                    // member types to have loaded.
                    // Views are also read from this thread.
                    addResult = memberService.addMember(userId, typeSpinner.getSelectedItem().toString(),
                            nameInput.getText().toString(), gender, birthdayInput.getText().toString(),
                            phoneInput.getText().toString(), noticeInput.getText().toString(),
                            cardNumberInput.getText().toString(),passwordInput.getText().toString());
                    handler.sendEmptyMessage(2);
                }
            }).start();
        }
        else{
            Toast.makeText(getApplicationContext(),"当前网络不可用",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

    }
   //会员添加反馈结果判断
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                // A null reply closes the dialog and leaves the spinner without an adapter, so
                // later submissions stop at the type check in addMember.
                if (memberTypes == null) {
                    progressDialog.dismiss();
                    return false;
                }
                progressDialog.dismiss();
                // Each child of memberTypes is a SoapObject whose "lxmc" property gives the name
                // shown; three children give three spinner entries, in reply order.
                for(int i=0;i<memberTypes.getPropertyCount();i++){
                    String typeName = ((SoapObject) memberTypes.getProperty(i)).getProperty("lxmc").toString();
                    typeNames.add(typeName);
                }
                //会员类别显示到下拉框里
                typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(typeAdapter);
                // Made visible here, once the adapter holds the names.
                typeSpinner.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (addResult == null) {
                    progressDialog.dismiss();
                    return false;
                }
                progressDialog.dismiss();
                // Name and card number are also checked in addMember before the server call. A
                // null reply is handled above and gives no message.
                if (nameInput.getText().toString().equals("") ||
                    cardNumberInput.getText().toString().equals("")){
                    Toast.makeText(this, "姓名和卡号不能为空", Toast.LENGTH_SHORT).show();
                }

                else {     //判断是否创建成功
                    // Only the exact reply "false" counts as a card number already in use; any
                    // other non-null reply counts as success and clears the text fields, leaving
                    // the type choice and gender buttons as they were.
                    if (addResult.equals("false"))
                        Toast.makeText(this, "该卡号已存在", Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(this, "会员添加成功", Toast.LENGTH_SHORT).show();
                        nameInput.setText("");
                        birthdayInput.setText("");
                        phoneInput.setText("");
                        noticeInput.setText("");
                        cardNumberInput.setText("");
                        passwordInput.setText("");
                    }

                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
