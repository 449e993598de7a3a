/*
 * Shows a form for a user's city, area, name, ID number and sex, and sends it as a customer
 * update. The city list, the area lists and the update each run on a plain background thread. Each
 * thread stores its reply in a shared field and posts a message whose what code tells
 * handleMessage, on the main thread, how to use it. Choosing a city starts the area fetch for that
 * city's code. The area and sex choices are kept in fields that submitInfo reads once its text
 * checks pass.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.MiscApi;
import com.main.assistant.service.CommunityService;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseImformation extends BaseActivity implements Handler.Callback,View.OnClickListener,
        AdapterView.OnItemSelectedListener,RadioGroup.OnCheckedChangeListener {
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView loadAreas;
    private Spinner citySpinner,areaSpinner;
    private EditText nameInput,idNumberInput;
    private RadioGroup sexGroup;
    private Button submitButton;

    /**
     * Holds the last SOAP reply from any background request; it is written off the main thread and
     * read in handleMessage, so each message only makes sense for the reply stored just before it
     * was sent.
     */
    private org.ksoap2.serialization.SoapObject responseData;
    private String selectedCityCode,selectedCityName,selectedAreaName,sex;
    /**
     * cityNames and cityItems are filled in the same loop, so index i in the spinner is the same
     * city in both; onItemSelected relies on this to find a city code by position.
     */
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayList<Map<String, String>> cityItems = new ArrayList<>();
    /**
     * areaNames is rebuilt for each chosen city, and onItemSelected reads the area name from it by
     * spinner position.
     */
    private ArrayList<String> areaNames = new ArrayList<>();
    private ArrayList<Map<String, String>> areaItems = new ArrayList<>();
    private ProgressDialog loadingDialog;

    private String name,idNumber,submitResult;

    /**
     * The Handler is created with this activity as its Callback and bound to the thread that
     * builds the activity, so handleMessage runs on the main thread where views may be touched.
     */
    private Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Codes: 0 means the city list was loaded, 1 the area list for the chosen city, 2 the
        // result of the customer update.
        switch (msg.what) {
            case 0:
                if(responseData!=null){
                    // Each child property is a SoapObject with cname and value fields; a reply
                    // with 3 children adds 3 maps and 3 names at indices 0 to 2.
                    for(int i=0; i < responseData.getPropertyCount(); i++){
                        Map<String, String> map  = new HashMap<String, String>();
                        org.ksoap2.serialization.SoapObject oj = (org.ksoap2.serialization.SoapObject) responseData.getProperty(i);
                        map.put("cname", oj.getProperty("cname").toString());
                        map.put("value", oj.getProperty("value").toString());
                        cityItems.add(map);
                        cityNames.add(oj.getProperty("cname").toString());
                    }
                    ArrayAdapter arrayAdapter = new ArrayAdapter<>(
                            this, android.R.layout.simple_spinner_item, cityNames);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The spinner then reports its first item through onItemSelected, which starts
                    // loadAreaList; on this path the loading dialog is closed while message 1 is
                    // handled.
                    citySpinner.setAdapter(arrayAdapter);
                }
                else
                    loadingDialog.dismiss();
                break;
            case 1:
                if(responseData!=null){
                    areaNames.clear();
                    for(int i=0; i < responseData.getPropertyCount(); i++){
                        Map<String, String> map = new HashMap<String, String>();
                        org.ksoap2.serialization.SoapObject oj = (org.ksoap2.serialization.SoapObject) responseData.getProperty(i);
                        // Area entries carry their label under "name" but are stored under the key
                        // "cname", like the city maps.
                        map.put("cname", oj.getProperty("name").toString());
                        map.put("value", oj.getProperty("value").toString());
                        areaItems.add(map);
                        areaNames.add(oj.getProperty("name").toString());
                    }
                    ArrayAdapter arrayAdapter = new ArrayAdapter<>(
                            this, android.R.layout.simple_spinner_item, areaNames);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    areaSpinner.setAdapter(arrayAdapter);
                }
                // The null and isShowing checks let this run on every later city change, after the
                // dialog is already gone.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;
            case 2:
                if(responseData!=null){
                    // submitResult is the string returned by updateCustomer; "1" counts as success
                    // and closes the screen, any other value shows the failure toast.
                    if(submitResult.equals("1")){
                        Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                }
        }
        // Returning false means the message is not marked as handled, so the Handler's own
        // handleMessage also runs, which does nothing for a plain Handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_imformation);
        // The dialog cannot be cancelled by the user, so it stays until code dismisses it. With no
        // network it is dismissed right away.
        loadingDialog = ProgressDialog.show(this, "", "加载市区...", true, false);
        // Views and listeners are bound before the worker starts, so citySpinner exists when
        // message 0 arrives.
        initViews();

        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MiscApi ma = new MiscApi();
                    // This network call blocks the worker thread until the city list reply comes
                    // back.
                    responseData = ma.findCityList();
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }else{
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        citySpinner = (Spinner)findViewById(R.id.baseImfor_city);
        areaSpinner = (Spinner)findViewById(R.id.baseImfor_area);
        nameInput = (EditText)findViewById(R.id.baseImfor_name);
        idNumberInput = (EditText)findViewById(R.id.baseImfor_bodynum);
        sexGroup = (RadioGroup) findViewById(R.id.baseImfor_sexG);
        submitButton = (Button)findViewById(R.id.baseImfor_but_submitt);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        backLayout.setVisibility(View.VISIBLE);
        loadAreas = (TextView) findViewById(R.id.topbar_title);
        loadAreas.setVisibility(View.VISIBLE);
        loadAreas.setText("赶集历史");

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        citySpinner.setOnItemSelectedListener(this);
        areaSpinner.setOnItemSelectedListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.baseImfor_but_submitt:
                submitInfo();
                break;
        }
    }



    /*保存基础信息*/
    private  void  submitInfo(){
        // The inputs are kept in fields because the worker thread below reads them after this
        // method returns.
        name = nameInput.getText().toString();
        idNumber = idNumberInput.getText().toString();

        if (name == null || name.isEmpty()) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
        } else if (idNumber == null || idNumber.isEmpty()) {
            Toast.makeText(BaseImformation.this, "请填写身份证号码", Toast.LENGTH_LONG).show();
        } else if (idNumber.length() < 18) {
            Toast.makeText(BaseImformation.this, "请填写正确身份证号码", Toast.LENGTH_LONG).show();
        } else if (sex == null) {
            Toast.makeText(BaseImformation.this, "请选择性别信息", Toast.LENGTH_LONG).show();
        } else {
            // The user id is read on the main thread before the worker starts, and is final so the
            // anonymous Runnable can capture it.
            final String userId = SessionPrefs.getId(BaseImformation.this);
            /*修改个人信息*/
            if(AppUtils.isNetworkAvailable()){

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommunityService cs = new CommunityService();

                        // Arguments in order: user id, city name, area name, name, two empty
                        // strings, sex, two empty strings, ID number; the city and area names come
                        // from the last spinner selections.
                        submitResult = cs.updateCustomer(
                                userId,
                                selectedCityName,
                                selectedAreaName,
                                name,
                                "",
                                "",
                                sex,
                                "",
                                "",
                                idNumber);
                        Message mess = new Message();
                        // what = 2 routes the result to the success or failure branch in
                        // handleMessage.
                        mess.what =2;
                        handler.sendMessage(mess);
                    }
                }).start();
            }else{

                Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the two buttons leaves sex unchanged.
        switch (checkedId) {
            case R.id.baseImfor_male:
                sex = "男";
                break;
            case R.id.baseImfor_female:
                sex = "女";
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.baseImfor_city:
                // position indexes the lists built for message 0, so the code taken from cityItems
                // at that index is the one sent to findAreaList.
                selectedCityCode = cityItems.get(position).get("value");
                selectedCityName = cityNames.get(position);
                loadAreaList();
                break;
            case R.id.baseImfor_area:
                selectedAreaName = areaNames.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void loadAreaList(){
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MiscApi ma = new MiscApi();
                    // selectedCityCode is read when the thread runs; it was set on the main thread
                    // just before loadAreaList was called.
                    responseData = ma.findAreaList(selectedCityCode);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }else{

            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
