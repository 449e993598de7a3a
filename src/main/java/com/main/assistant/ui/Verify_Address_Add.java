/*
 * Lets a user pick a three-level address (province, city, district) for a community, tick one of
 * five identity boxes and attach up to three photos, then hands the choices back to the calling
 * activity as result extras. Each level is fetched from CommunityService on a new background
 * thread, and the result is posted to handler, whose handleMessage fills the matching list and
 * spinner on the main thread. Choosing an item in one spinner starts the load for the level below,
 * so the levels fill in order. The spinners and submitAddress share the id and name fields, which
 * submitAddress reads last. A photo slot is chosen through picIndex before the camera or gallery
 * opens, and onActivityResult stores the returned path in that slot; the launching intent must
 * carry the b_id and name extras read in initData.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.BitmapUtils;
import com.main.assistant.ui.feng.util.PicEncoder;
import com.main.assistant.ui.view.YImageView;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity serves as its own handler callback, click listener and checkbox listener, so each
 * of those events lands in a method of this class.
 */
public class Verify_Address_Add extends BaseActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Result code sent both after a successful save, with an intent of extras, and when leaving
     * through the back controls, with no intent, so the caller gets 103 either way and only the
     * save path attaches data.
     */
    private static final int RESULT_SAVED = 103;
    /**
     * 页面标题
     */
    private String pageTitle = "添加地址";

    private Button saveButton;
    private Spinner provinceSpinner, citySpinner, districtSpinner;
    private LinearLayout backLayout, photoLayout, spinnersLayout;
    private ImageView backButton;
    private TextView titleView,noDataView;
    /**
     * Holds the SOAP result of the message being handled; each message overwrites it before the
     * switch reads it.
     */
    private SoapObject addressData;
    private ProgressDialog progressDialog;
    private String communityId,userName;
    /**
     * Zero-based positions last selected in each spinner; submitAddress returns them as strings
     * under pos01, pos02 and pos03.
     */
    private int provincePos,cityPos,districtPos;
    /**
     * Names of the chosen levels; provinceName must be non-blank for submitAddress to accept the
     * form, so an empty province list or a failed province load blocks saving.
     */
    private String provinceName = "",cityName = "", districtName = "";
    /**
     * Ids of the chosen levels, returned as address_f_id, address_s_id and address_t_id;
     * handleMessage sets them to "0" when a level has no data.
     */
    private String provinceId ="", cityId="",districtId="";
    /**
     * Each entry holds one server row keyed "id", "text" and level-specific parent keys; list
     * index i matches spinner position i because both are filled in the same loop, which the
     * spinner listeners rely on when they call get(position).
     */
    private ArrayList<Map<String, String>> provinceList = new ArrayList<Map<String,String>>();
    private ArrayList<Map<String, String>> cityList = new ArrayList<Map<String,String>>();
    private ArrayList<Map<String, String>> districtList = new ArrayList<Map<String,String>>();
    /**
     * Created with this activity as its callback, so every message posted by the three loader
     * threads ends up in handleMessage.
     */
    private Handler handler = new Handler(this);
    private CheckBox identityCheck1, identityCheck2, identityCheck3, identityCheck4, identityCheck5;
    /**
     * "1" to "5" for the ticked identity box, "" after any change that leaves none ticked, and
     * null until a box is first touched; submitAddress rejects null or blank.
     */
    private String identityType;
    private YImageView submitPic0,submitPic1,submitPic2;//认证图片
    /**
     * Local file paths for the three photo slots: null until chosen and "" after deletion;
     * submitAddress returns them raw and also encodes the non-blank ones.
     */
    private String picPath0, picPath1,picPath2;
    /**
     * Slot, 0 to 2, that the next camera, gallery or delete action applies to; it is saved across
     * recreation so a result arriving after the activity was rebuilt still fills the right slot.
     */
    private int picIndex;
    private String picName0,picName1,picName2,photoFileName;
    /**
     * File URI the camera writes into; it is kept across recreation because onActivityResult reads
     * its path rather than anything in the returned intent.
     */
    private Uri photoUri;

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread, because the handler was built in a field initializer while the
        // activity was created there. The what codes map to address levels: 0 is province, 1 is
        // city, 2 is district. Each case reads the shared addressData field, which is set here
        // from the result that the matching load posted with its message.
        addressData = (SoapObject) msg.obj;
        switch (msg.what){
            // Province results. A null result blanks the province (id "0") and hides the lower
            // spinners; a non-null but empty result hides the whole form and the save button and
            // shows the no-data text instead.
            case 0:
                if(addressData != null){
                    ArrayList<String> provinceNames = new ArrayList<String>();
                    // Cleared before refilling so a repeated load cannot leave stale rows whose
                    // indexes no longer match the new adapter.
                    provinceList.clear();
                    if(addressData != null){
                        for(int i = 0; i < addressData.getPropertyCount(); i++){
                            Map<String, String> provinceModel = new HashMap<String, String>();
                            SoapObject jn = (SoapObject) addressData.getProperty(i);
                            provinceModel.put("id", jn.getProperty("id").toString());
                            provinceModel.put("b_id", jn.getProperty("b_id").toString());
                            provinceModel.put("text", AppUtils.valueOrDefault((jn.getProperty("text").toString()),""));
                            provinceNames.add(AppUtils.valueOrDefault(jn.getProperty("text").toString(),""));
                            provinceList.add(provinceModel);
                        }
                    }
                    // Once laid out with a new adapter, a spinner normally reports its first item
                    // as selected; that fires the province listener and starts the city load
                    // without user action, and the same chain then loads districts.
                    if(provinceList.size() > 0){
                        provinceSpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(Verify_Address_Add.this, android.R.layout.simple_spinner_item, provinceNames);
                        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        provinceSpinner.setAdapter(provinceAdapter);
                    }
                    if(provinceList.size() == 0){
                        saveButton.setVisibility(View.GONE);
                        spinnersLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // Closes the dialog opened in initViews; later loads never show it again, so
                    // the calls in the other cases find it already closed.
                    dismissProgress();
                }else{
                    ToastUtils.postShort("当前社区物业未导入地址信息");
                    citySpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    provinceName = "";
                    provinceId = "0";
                    dismissProgress();
                }
                break;
            // City results. Each row keeps address_f, its parent reference from the server, next
            // to id and text.
            case 1:
                ArrayList<String> cityNames = new ArrayList<String>();
                if(addressData != null){
                    cityList.clear();
                    for(int i = 0; i < addressData.getPropertyCount(); i++){
                        Map<String, String> cityModel = new HashMap<String, String>();
                        SoapObject jn = (SoapObject) addressData.getProperty(i);
                        cityModel.put("id", jn.getProperty("id").toString());
                        cityModel.put("address_f", jn.getProperty("address_f").toString());
                        cityModel.put("text", AppUtils.valueOrDefault((jn.getProperty("text").toString()),""));
                        cityNames.add(AppUtils.valueOrDefault(jn.getProperty("text").toString(),""));
                        cityList.add(cityModel);
                    }

                    if(cityList.size() > 0){
                        citySpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(Verify_Address_Add.this, android.R.layout.simple_spinner_item, cityNames);
                        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        citySpinner.setAdapter(cityAdapter);
                    }else{
                        citySpinner.setVisibility(View.GONE);
                        districtSpinner.setVisibility(View.GONE);
                        cityId = "0";
                        cityName = "";
                        districtId = "0";
                        districtName = "";
                    }
                    dismissProgress();
                }else{
                    cityNames.clear();
                    cityId = "0";
                    citySpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                    cityName = "";
                    districtName = "";
                    dismissProgress();
                }
                break;
            // District results carry both parent references, address_f and address_s.
            case 2:
                ArrayList<String> districtNames = new ArrayList<String>();
                if(addressData != null){
                    districtList.clear();
                    for(int i = 0; i < addressData.getPropertyCount(); i++){
                        Map<String, String> districtModel = new HashMap<String, String>();
                        SoapObject jn = (SoapObject) addressData.getProperty(i);
                        districtModel.put("id", jn.getProperty("id").toString());
                        districtModel.put("address_f", jn.getProperty("address_f").toString());
                        districtModel.put("address_s", jn.getProperty("address_s").toString());
                        districtModel.put("text", AppUtils.valueOrDefault(jn.getProperty("text").toString(),""));
                        districtNames.add(AppUtils.valueOrDefault(jn.getProperty("text").toString(),""));
                        districtList.add(districtModel);
                    }

                    if(districtList.size() > 0){
                        districtSpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(Verify_Address_Add.this, android.R.layout.simple_spinner_item, districtNames);
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        districtSpinner.setAdapter(districtAdapter);
                    }else{
                        districtSpinner.setVisibility(View.GONE);
                    }
                    dismissProgress();
                }else{
                    dismissProgress();
                    districtNames.clear();
                    districtId = "0";
                    districtSpinner.setVisibility(View.GONE);
                    districtName = "";
                }
                break;
        }
        // Returning false lets Handler go on to call its own handleMessage, which does nothing for
        // a plain Handler like this one.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_verify_address_add);

        // Restores the camera target and slot before initViews, so a camera result delivered to a
        // recreated activity finds both.
        if(savedInstanceState != null){
            photoUri = savedInstanceState.getParcelable("photoUri");
            picIndex = savedInstanceState.getInt("picIndex");
        }

        initViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putInt("picIndex", picIndex);
    }

    private void initViews() {
        saveButton = (Button) findViewById(R.id.btn_verify_save);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        backLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.tian_jia_xin_xi));

        provinceSpinner = (Spinner) findViewById(R.id.city_dl_0);
        citySpinner = (Spinner) findViewById(R.id.city_dl_1);
        districtSpinner = (Spinner) findViewById(R.id.city_dl_2);

        saveButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        spinnersLayout = (LinearLayout) findViewById(R.id.ll_spinners);
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        photoLayout = (LinearLayout)findViewById(R.id.CVerifyAddress_photo);
        identityCheck1 = (CheckBox)findViewById(R.id.rb_p01);
        identityCheck2 = (CheckBox)findViewById(R.id.rb_p02);
        identityCheck3 = (CheckBox)findViewById(R.id.rb_p03);
        identityCheck4 = (CheckBox)findViewById(R.id.rb_p04);
        identityCheck5 = (CheckBox)findViewById(R.id.rb_p05);
        identityCheck1.setOnCheckedChangeListener(this);
        identityCheck2.setOnCheckedChangeListener(this);
        identityCheck3.setOnCheckedChangeListener(this);
        identityCheck4.setOnCheckedChangeListener(this);
        identityCheck5.setOnCheckedChangeListener(this);

        submitPic0 = (YImageView) findViewById(R.id.verifyAddress_submit_pic0);
        submitPic1 = (YImageView) findViewById(R.id.verifyAddress_submit_pic1);
        submitPic2 = (YImageView) findViewById(R.id.verifiyAddress_submit_pic2);
        submitPic0.setOnClickListener(this);
        submitPic1.setOnClickListener(this);
        submitPic2.setOnClickListener(this);

        // Indeterminate, non-cancelable dialog that stays up until the province load reaches
        // dismissProgress or initData stops early.
        progressDialog = ProgressDialog.show(Verify_Address_Add.this, "", "正在加载...",true, false);

        // Runs after every view is bound, because its early exits and the later handler callbacks
        // touch the spinners and the dialog.
        initData();

    }

    private void initData(){
        Intent i = getIntent();
        communityId = i.getStringExtra("b_id");
        userName = i.getStringExtra("name");
        // A community id of "0" ends the flow with a toast and no loads; the spinners stay empty,
        // so provinceName stays blank and saving is refused.
        if(communityId.equals("0")){
            ToastUtils.postShort("当前社区未开通,无法完善信息");
            dismissProgress();
        }else{
            if (AppUtils.isNetworkAvailable()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        CommunityService communityService = new CommunityService();
                        SoapObject result = communityService.findAddressF(communityId);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                }).start();

                // Installed on the main thread right after the thread starts, so the listeners
                // exist before handleMessage can run and set the province adapter whose first
                // selection they must catch.
                setSpinnerListeners();
            }else{
                dismissProgress();
                ToastUtils.postShort("当前网络不可用");
            }


        }
    }

    /**
     * Called from every load outcome; the isShowing check turns repeated calls into no-ops once
     * the dialog is closed.
     */
    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * A province choice records its name, id and position and loads cities; a city choice loads
     * districts for the current provinceId; a district choice only records its values. Each
     * listener indexes the list built with its spinner's adapter.
     */
    private void setSpinnerListeners() {
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                provinceName = provinceList.get(arg2).get("text");
                provinceId = provinceList.get(arg2).get("id");
                // Responses are applied in the order they reach the handler, so after rapid
                // changes the city list shown is whichever response arrived last.
                loadCities(provinceId);
                provincePos = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                cityName = cityList.get(arg2).get("text");
                cityId = cityList.get(arg2).get("id");
                // provinceId is the field value the province listener stored when its item was
                // chosen.
                loadDistricts(provinceId,cityId);
                cityPos = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                districtName = districtList.get(arg2).get("text");
                districtId = districtList.get(arg2).get("id");

                districtPos = arg2;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Photo slots set picIndex before opening the popup so its camera, gallery and delete actions
     * know which slot to fill; the view passed only supplies the window the popup attaches to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyAddress_submit_pic0:
                picIndex = 0;
                showPhotoPopup(submitPic0);
                break;
            case R.id.verifyAddress_submit_pic1:
                picIndex = 1;
                showPhotoPopup(submitPic0);
                break;
            case R.id.verifiyAddress_submit_pic2:
                picIndex = 2;
                showPhotoPopup(submitPic0);
                break;
            case R.id.btn_verify_save:
                submitAddress();
                break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                // Leaving through the back controls returns 103 with no data intent, unlike the
                // save path.
                setResult(RESULT_SAVED);
                finish();
            default:
                break;
        }
    }

    //---------请求城市信息

    private void loadCities(final String provinceCode){
        // Fetches cities for communityId and the given province code on a new thread and posts
        // them with what 1; without network it only shows a toast, leaving the current city list
        // and ids as they were.
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    SoapObject result = communityService.findAddressS(communityId,provinceCode);

                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //请求地区信息

    private void loadDistricts(final String provinceCode, final String cityCode){
        // Same pattern with what 2, passing both the province and the city code to findAddressT.
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    SoapObject result = communityService.findAddressT(communityId, provinceCode, cityCode);

                    Message message = new Message();
                    message.what = 2;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the identity first, then the province, and only then builds the result; each failed
     * check shows its own toast and keeps the page open.
     */
    private void submitAddress(){
        if(identityType != null && !identityType.trim().isEmpty()){
            // Only the province is required; city and district may be empty or "0" when the server
            // has no data for them.
            if(provinceName.length() > 0 && !provinceName.trim().isEmpty()){
                // Example: with slots 0 and 2 filled and slot 1 deleted, the result is "e0|e2";
                // with none it is "". The separator is added only after existing content, so there
                // is never a leading or doubled "|".
                StringBuilder picsSB = new StringBuilder();
                // Only non-blank paths are encoded. A photo removed through the popup has its path
                // set to "" and is skipped here; so is an unreadable photo (encode gives null).
                String pic0 = picPath0 != null && !picPath0.trim().isEmpty() ? PicEncoder.encode(picPath0) : null;
                if(pic0 != null){
                    if(picsSB.length() > 0){
                        picsSB.append("|");
                    }
                    picsSB.append(pic0);
                }
                String pic1 = picPath1 != null && !picPath1.trim().isEmpty() ? PicEncoder.encode(picPath1) : null;
                if(pic1 != null){
                    if(picsSB.length() > 0){
                        picsSB.append("|");
                    }
                    picsSB.append(pic1);
                }
                String pic2 = picPath2 != null && !picPath2.trim().isEmpty() ? PicEncoder.encode(picPath2) : null;
                if(pic2 != null){
                    if(picsSB.length() > 0){
                        picsSB.append("|");
                    }
                    picsSB.append(pic2);
                }
                // Returns the raw paths (picpath0 to picpath2), the joined encoded string under
                // "pic", and the name, id and position of each level.
                Intent resIntent = new Intent();
                resIntent.putExtra("nameSelectStr0", provinceName);
                resIntent.putExtra("nameSelectStr1", cityName);
                resIntent.putExtra("nameSelectStr2", districtName);
                resIntent.putExtra("name", userName);
                resIntent.putExtra("picpath0", picPath0);
                resIntent.putExtra("picpath1", picPath1);
                resIntent.putExtra("picpath2", picPath2);
                resIntent.putExtra("address_f_id", provinceId);
                resIntent.putExtra("address_s_id", cityId);
                resIntent.putExtra("address_t_id", districtId);
                resIntent.putExtra("pos01", provincePos+"");
                resIntent.putExtra("pos02", cityPos+"");
                resIntent.putExtra("pos03", districtPos+"");
                resIntent.putExtra("identity", identityType);
                resIntent.putExtra("pic", picsSB.toString());
                // The activity finishes right after, so the caller receives this intent in its
                // onActivityResult with code 103.
                Toast.makeText(this,"保存成功", Toast.LENGTH_LONG).show();
                setResult(RESULT_SAVED,resIntent);
                finish();
            }else{
                Toast.makeText(this, "请选择房号", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, "请选择您的身份", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the five boxes a single choice. Checking box 2 while box 1 is ticked:
     * setChecked(false) on box 1 re-enters this method, which clears identityType and hides the
     * photos, and only after that returns is identityType set to "2". The value must be assigned
     * after the setChecked calls, or the nested unchecks would wipe it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        identityType = "";
        if(isChecked){
            switch (buttonView.getId()){
                case R.id.rb_p01:
                    // Only identity 1 shows the photo section; every other choice hides it.
                    photoLayout.setVisibility(View.VISIBLE);
                    identityCheck2.setChecked(false);
                    identityCheck3.setChecked(false);
                    identityCheck4.setChecked(false);
                    identityCheck5.setChecked(false);
                    identityType = "1";
                    break;
                case R.id.rb_p02:
                    if(photoLayout.getVisibility() == View.VISIBLE){
                        photoLayout.setVisibility(View.GONE);
                    }
                    identityCheck1.setChecked(false);
                    identityCheck3.setChecked(false);
                    identityCheck4.setChecked(false);
                    identityCheck5.setChecked(false);
                    identityType = "2";
                    break;
                case R.id.rb_p03:
                    if(photoLayout.getVisibility() == View.VISIBLE){
                        photoLayout.setVisibility(View.GONE);
                    }
                    identityCheck1.setChecked(false);
                    identityCheck2.setChecked(false);
                    identityCheck4.setChecked(false);
                    identityCheck5.setChecked(false);
                    identityType = "3";
                    break;
                case R.id.rb_p04:
                    if(photoLayout.getVisibility() == View.VISIBLE){
                        photoLayout.setVisibility(View.GONE);
                    }
                    identityCheck1.setChecked(false);
                    identityCheck2.setChecked(false);
                    identityCheck3.setChecked(false);
                    identityCheck5.setChecked(false);
                    identityType = "4";
                    break;
                case R.id.rb_p05:
                    if(photoLayout.getVisibility() == View.VISIBLE){
                        photoLayout.setVisibility(View.GONE);
                    }
                    identityCheck1.setChecked(false);
                    identityCheck2.setChecked(false);
                    identityCheck3.setChecked(false);
                    identityCheck4.setChecked(false);
                    identityType = "5";
                    break;
            }
        }else{
            switch (buttonView.getId()){
                case R.id.rb_p01:
                    photoLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the image was written to photoUri, so its file path is stored for the
        // slot in picIndex.
        if(4011==requestCode&&Activity.RESULT_OK==resultCode){
            //从相机返回
            setPicture(photoUri.getPath());
        }
        if(4012==requestCode&&Activity.RESULT_OK==resultCode){
            //从相册返回

            Uri selectedImageUri = data.getData();

            // Looks up the DATA column, the file path of the picked image, because setPicture and
            // PicEncoder take paths rather than URIs.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

            if (cursor != null) {
                //查询到数据
                if(!cursor.moveToFirst()){
                    cursor.close();
                    Toast.makeText(this,"图片获取失败",Toast.LENGTH_LONG).show();
                    return;
                }
                String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();

                // Gallery picks get the same timestamp name format as camera shots, without the
                // IMG_ prefix, stored as the slot's picName.
                photoFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg";

                setPicture(filePath);
            } else {
                //未查询到数据
                Toast.makeText(this,"图片获取失败",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a popup at the bottom of the window with camera, gallery, delete and cancel buttons;
     * each button dismisses it after acting.
     */
    private void showPhotoPopup(View view){
        final View container = LayoutInflater.from(this).inflate(R.layout.go_to_market_evaluation_popup, null);
        final Button cameraBtn = (Button) container.findViewById(R.id.go_to_market_popup_photo);
        final Button albumBtn = (Button) container.findViewById(R.id.go_to_market_popup_album);
        final Button deleteBtn = (Button) container.findViewById(R.id.go_to_market_popup_dele);
        final Button cancelBtn = (Button) container.findViewById(R.id.go_to_market_popup_cancle);

        final PopupWindow pop = new PopupWindow(container,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = Environment.getExternalStorageState();
                // The camera writes to public external storage, so it is started only when that
                // storage is mounted.
                if(!status.equals(Environment.MEDIA_MOUNTED)){
                    Toast.makeText(Verify_Address_Add.this,"未检测到内存卡，相机调用失败！",Toast.LENGTH_LONG).show();
                }else{
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new file is created for each capture, so each photo gets its own
                    // timestamped file; null means the directory could not be created.
                    photoUri = createPhotoUri();
                    if(photoUri != null){
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                        startActivityForResult(cameraIntent, 4011);
                    }else{
                        Toast.makeText(Verify_Address_Add.this,"图片获取失败",Toast.LENGTH_LONG).show();
                    }
                }
                pop.dismiss();
            }
        });

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转相册
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Request code 4012 sends the gallery result to the cursor lookup in
                // onActivityResult.
                startActivityForResult(i, 4012);
                pop.dismiss();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to "" keeps the field non-null, and restoring the placeholder add
                // image makes the slot look empty again.
                if (picIndex == 0) {
                    picPath0 = "";
                    picName0 = "";
                    submitPic0.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                } else if (picIndex == 1) {
                    picPath1 = "";
                    picName1 = "";
                    submitPic1.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                } else if (picIndex == 2) {
                    picPath2 = "";
                    picName2 = "";
                    submitPic2.setImageDrawable(getResources().getDrawable(R.drawable.roominfo_add_btn_normal));
                }


                pop.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Focus lets the popup take key events such as back; with outside touch enabled and a
        // background set, tapping outside dismisses it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.showAtLocation(view,Gravity.BOTTOM,0,0);
    }

    private Uri createPhotoUri(){
        File file = createPhotoFile();
        return file == null ? null : Uri.fromFile(file);
    }



    /**
     * Returns a file in the public Pictures directory under MyCameraApp, named IMG_ plus a
     * yyyyMMdd_HHmmss stamp, creating the directory if needed, and sets photoFileName to the stamp
     * plus .jpg; returns null when the directory cannot be found or made.
     */
    private File createPhotoFile(){
        File file = null;
        File storageDir = null;
        try {
            // The try covers only resolving the public directory; a failure there leaves
            // storageDir null, and the check below then yields no file.
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        }catch (Exception e){
            e.printStackTrace();
        }

        // exists() short-circuits, so mkdirs() runs only for a missing directory, and its false
        // result means creation failed.
        if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            file = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            photoFileName = timeStamp+".jpg";
        }

        return file;
    }

    /**
     * Stores the path and the current photoFileName in the slot chosen by picIndex and shows a
     * bitmap from BitmapUtils sized for that slot's view; an index outside 0 to 2 changes nothing.
     */
    private void setPicture(String filePath){
        if(picIndex==0){
            picPath0 = filePath;
            picName0 = photoFileName;
            submitPic0.setImageBitmap(BitmapUtils.loadBitmapForView(filePath, submitPic0));
        }else if(picIndex==1){
            picPath1 = filePath;
            picName1 = photoFileName;
            submitPic1.setImageBitmap(BitmapUtils.loadBitmapForView(filePath, submitPic1));
        }else if(picIndex==2){
            picPath2 = filePath;
            picName2 = photoFileName;
            submitPic2.setImageBitmap(BitmapUtils.loadBitmapForView(filePath, submitPic2));
        }
    }

    /**
     * Loads the file through BitmapUtils.loadScaledBitmap with 200, then passes the bitmap through
     * compressToTargetSize before returning it.
     */
    private Bitmap createThumbnail(String filePath) {
        Bitmap thumbnail = BitmapUtils.loadScaledBitmap(filePath, 200);
        thumbnail = BitmapUtils.compressToTargetSize(thumbnail);
        return thumbnail;
    }

    /**
     * Encodes the whole bitmap as PNG, where the quality of 100 has no effect because PNG is
     * lossless, then as Base64 with DEFAULT flags, which breaks the output into lines.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        String img = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
        return img;
    }
}
