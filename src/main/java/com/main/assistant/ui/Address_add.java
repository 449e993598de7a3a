/*
 * Shows a form for creating or editing a delivery address with a name, a phone number and a
 * cascading province, city and district choice, and sends it to a SOAP service. Each service call
 * runs on its own worker thread and posts its result to one Handler on the main thread, which
 * dispatches on msg.what. Codes 0 to 2 fill the three spinners, and 3 and 4 report the outcome of
 * a create or an update. Choosing a province loads its cities, and choosing a city loads its
 * districts, so each level's list depends on the selection above it. In edit mode the intent
 * supplies the stored ids, and the handler restores the matching row at each level once.
 */
package com.main.assistant.ui;

import android.app.Dialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.MiscApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.util.ToastUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs in create mode when the intent's "compileAddressPosition" extra is missing or negative, and
 * in edit mode otherwise. The mode decides whether stored ids are restored into the spinners and
 * which service call a save uses.
 */
public class Address_add extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Result code passed to setResult after a create or an update succeeds, so the calling screen
     * can tell a saved address from a plain back press.
     */
    private static final int RESULT_SAVED = 5000;
    private Button saveButton;
    private LinearLayout backLayout;
    private ImageView backButton;
    private TextView titleView;

    private EditText nameEdit;
    private EditText phoneEdit;

    private String addressId;//编辑保存有用
    /**
     * Filled only in edit mode, from the intent. The handler reads these ids only to find which
     * row to preselect; they are never sent on save.
     */
    private String provinceId;//省份id
    private String cityId;//市id
    private String districtId;//区id
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    /**
     * Each province, city and district load carries its own result in its message's obj, so this
     * field is not written.
     */
    private SoapObject response;

    /**
     * Row positions found while restoring an edit. When no row's id matches, a position keeps its
     * previous value, which starts at 0.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    private String communityId;//社区id
    private String merchantId;//商户id
    private String userId;//用户id
    private String userToken = LoadingDialog.getUserToken(this);
    private String communityStatus;//社区状态是否开通

    /**
     * Ids of the rows currently chosen in the three spinners, written by the item-selected
     * listeners. These, not the stored ids, are what a save sends. The handler also compares them
     * with the ids stamped on each reply, to drop replies for a selection that has since changed.
     */
    private String selectedProvinceId = "";//省份id
    private String selectedCityId = "";
    private String selectedDistrictId = "";

    /**
     * Set once the district level of an edit has been restored. After that, reloaded city and
     * district lists keep the spinner's default row instead of jumping back to the stored ids.
     */
    private boolean selectionRestored = false;
    /**
     * Each row map keeps the service's "id" and "text" values plus a few others. Only "id" is read
     * back, by position, when a spinner row is chosen, so each list must stay in the same order as
     * the names given to its adapter.
     */
    private ArrayList<Map<String, String>> provinceList = new ArrayList<Map<String, String>>();//省份
    private ArrayList<Map<String, String>> cityList = new ArrayList<Map<String, String>>();//市/州
    private ArrayList<Map<String, String>> districtList = new ArrayList<Map<String, String>>();//区/县

    ArrayList<String> cityNames = new ArrayList<String>();

    private LinearLayout spinnerLayout;
    private TextView noDataView;

    /**
     * Index into the "compileAddress" list of the address being edited, or -1 when creating a new
     * one.
     */
    private int addressPosition = -1;

    MiscApi addressRepository = new MiscApi();

    /**
     * Raw replies of the create and update calls. The worker thread writes them before it posts
     * message 3 or 4, and the handler reads them for that message.
     */
    private String verifyResult;
    private String saveResult;

    /**
     * Built on the main thread during construction, so it is bound to the main looper and every
     * reply is handled on the UI thread, where the spinners may be touched.
     */
    private Handler handler=new Handler(this);

    /**
     * Runs on the main thread for each reply posted by a worker. Returning false lets the
     * Handler's own handleMessage run afterwards as well, which for a plain Handler does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        SoapObject response = (SoapObject) msg.obj;
        switch (msg.what){
            // Province list arrived. Once the adapter is set, the spinner reports a selection for
            // the first row or the restored row, and that starts the city load through the
            // listener attached in loadAddress.
            case 0:
                if(response == null){
                    citySpinner.setVisibility(View.GONE);
                    selectedDistrictId = "0";
                }else{
                    ArrayList<String> provinceNames = new ArrayList<String>();
                    provinceList.clear();
                    if (response != null) {
                        for (int i = 0; i < response.getPropertyCount(); i++) {
                            Map<String, String> provinceMap = new HashMap<String, String>();
                            SoapObject provinceObject = (SoapObject) response.getProperty(i);
                            provinceMap.put("id", provinceObject.getProperty("id").toString());
                            provinceMap.put("b_id", provinceObject.getProperty("b_id").toString());
                            provinceMap.put("text", provinceObject.getProperty("text").toString());
                            provinceNames.add(provinceObject.getProperty("text").toString());
                            provinceList.add(provinceMap);
                        }
                    }
                    if (provinceList.size() > 0) {
                        provinceSpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(Address_add.this, android.R.layout.simple_spinner_item, provinceNames);
                        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        provinceSpinner.setAdapter(cityAdapter);
                        // In edit mode, before the restore has finished, this picks the row whose
                        // id matches the stored province id. The loop does not stop early, so if
                        // several rows match, the last one wins.
                        if (addressPosition >= 0 && selectionRestored == false) {
                            for (int i = 0; i < provinceList.size(); i++) {
                                if (provinceId.equals(provinceList.get(i).get("id").toString())) {
                                    provinceIndex = i;
                                }
                            }
                            provinceSpinner.setSelection(provinceIndex);
                        }

                    }
                    // A reply that holds no provinces leaves nothing to choose. The spinners and
                    // the save button are hidden, and the no-data text is shown instead.
                    if (provinceList.size() == 0) {
                        saveButton.setVisibility(View.GONE);
                        spinnerLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                // Drops a city reply whose province is no longer the selected one. Example: the
                // user picks province A and then B quickly. If A's reply arrives last, its stamped
                // "provinceId" is A while selectedProvinceId is B, so the reply is ignored instead
                // of overwriting B's cities.
                if (!selectedProvinceId.equals(msg.getData().getString("provinceId"))) {
                    break;
                }
                ArrayList<String> cityNames = new ArrayList<String>();
                // No reply: the city spinner is hidden, and the city id sent on save becomes "0".
                if(response == null){
                    cityNames.clear();
                    citySpinner.setVisibility(View.GONE);
                    selectedCityId = "0";
                }else{
                    // cityList is cleared only when a reply arrives, so until then it still holds
                    // the previous province's rows.
                    cityList.clear();
                    for (int i = 0; i < response.getPropertyCount(); i++) {
                        Map<String, String> cityMap = new HashMap<String, String>();
                        SoapObject cityObject = (SoapObject) response.getProperty(i);
                        cityMap.put("id", cityObject.getProperty("id").toString());
                        cityMap.put("address_f", cityObject.getProperty("address_f").toString());
                        cityMap.put("text", cityObject.getProperty("text").toString());//city
                        cityNames.add(cityObject.getProperty("text").toString());
                        cityList.add(cityMap);
                    }
                    if (cityList.size() > 0) {
                        citySpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(Address_add.this, android.R.layout.simple_spinner_item, cityNames);
                        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        citySpinner.setAdapter(cityAdapter);
                        // Same one-time restore as for provinces. Setting the selection makes the
                        // listener load the districts of the stored city.
                        if (addressPosition >= 0 && selectionRestored == false) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (cityId.equals(cityList.get(i).get("id").toString())) {
                                    cityIndex = i;
                                }
                            }
                            citySpinner.setSelection(cityIndex);
                        }
                    }else{
                        // A province without cities also hides the district spinner, since no
                        // districts are requested without a chosen city.
                        citySpinner.setVisibility(View.GONE);
                        districtSpinner.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // Same staleness check for districts, keyed by province and city together as
                // "province|city", for example "12|34". A reply is kept only if both ids still
                // match the current selection.
                if (!(selectedProvinceId + "|" + selectedCityId).equals(msg.getData().getString("cityKey"))) {
                    break;
                }
                ArrayList<String> districtNames = new ArrayList<String>();
                // No reply: the district spinner is hidden, and the district id sent on save
                // becomes "0".
                if (response == null) {
                    districtNames.clear();
                    districtSpinner.setVisibility(View.GONE);
                    selectedDistrictId = "0";
                } else {
                    districtList.clear();
                    for (int i = 0; i < response.getPropertyCount(); i++) {
                        Map<String, String> districtMap = new HashMap<String, String>();
                        SoapObject districtObject = (SoapObject) response.getProperty(i);
                        districtMap.put("id", districtObject.getProperty("id").toString());
                        districtMap.put("address_f", districtObject.getProperty("address_f").toString());
                        districtMap.put("address_s", districtObject.getProperty("address_s").toString());
                        districtMap.put("text", districtObject.getProperty("text").toString());
                        districtNames.add(districtObject.getProperty("text").toString());
                        districtList.add(districtMap);
                    }
                    if (districtList.size() > 0) {
                        districtSpinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(Address_add.this, android.R.layout.simple_spinner_item, districtNames);
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        districtSpinner.setAdapter(districtAdapter);
                        // Last step of the edit restore. After the stored district is selected,
                        // selectionRestored is set, so later changes at any level are not pulled
                        // back to the stored ids.
                        if (addressPosition >= 0 && selectionRestored == false) {
                            for (int i = 0; i < districtList.size(); i++) {
                                if (districtId.equals(districtList.get(i).get("id").toString())) {
                                    districtIndex = i;
                                }
                            }
                            districtSpinner.setSelection(districtIndex);
                            selectionRestored = true;
                        }
                    }else{
                        districtSpinner.setVisibility(View.GONE);
                    }
                }
                break;
            // Reply to creating an address. A value above zero, such as "3", counts as success and
            // closes the screen with RESULT_SAVED. Zero or a negative value shows a failure toast,
            // and a null reply shows nothing and leaves the form open.
            case 3:
                if(verifyResult != null) {
                    if (Integer.valueOf(verifyResult) > 0) {
                        Toast.makeText(Address_add.this, "验证成功", Toast.LENGTH_LONG).show();
                        setResult(RESULT_SAVED);
                        finish();
                    } else {
                        Toast.makeText(Address_add.this, "验证失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 4:
                // The update result must be exactly "1" to count as success. A null result counts
                // as a failure.
                if ("1".equals(saveResult)) {
                    Toast.makeText(Address_add.this, "保存成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_SAVED);
                    finish();
                } else {
                    Toast.makeText(Address_add.this, "保存失败请稍后重试", Toast.LENGTH_LONG).show();
                }
                break;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cargo_address_add);
        // A negative or missing position means create mode. The value is set once here and picks
        // the save path in onClick.
        addressPosition = getIntent().getIntExtra("compileAddressPosition", -1);
        userId = SessionPrefs.getId(this);//用户id
        merchantId = SessionPrefs.getMarchantsId(this);//商户id
        communityId = SessionPrefs.getChangedCommunityId(this);//社区id
        communityStatus = SessionPrefs.getChangedCommunityOpen(this);
        // Checks run in order and stop at the first problem: no community chosen, a community
        // status other than "1", or a merchant id that is empty or "0". Each problem only shows a
        // toast; the form is still built.
        if (communityId == null || communityId.equals("")) {
            ToastUtils.postShort("请先选择社区");
        } else {
            if (!communityStatus.equals("1")) {
                ToastUtils.postShort("当前社区状态异常");
            } else {
                if (merchantId == null || merchantId.equals("") || merchantId.equals("0")) {
                    ToastUtils.postShort("当前社区未绑定商户号");
                }
            }
        }
        initViews();
    }

    /**
     * Binds the views, wires the back and save clicks, then starts loading data. The views must be
     * bound first, because loadAddress fills the text fields and the handler's replies use the
     * spinners.
     */
    protected void initViews() {

        saveButton = (Button) findViewById(R.id.addressAdd_save);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backLayout.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.shou_huo_di_zhi));

        provinceSpinner = (Spinner) findViewById(R.id.city_ad_0);
        citySpinner = (Spinner) findViewById(R.id.city_ad_1);
        districtSpinner = (Spinner) findViewById(R.id.city_ad_2);

        spinnerLayout = (LinearLayout) findViewById(R.id.ll_addre_spinners);
        noDataView = (TextView) findViewById(R.id.tv_addre_nodata);

        nameEdit = (EditText) findViewById(R.id.c_address_name);
        phoneEdit = (EditText) findViewById(R.id.addressAdd_phone);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        Dialog dialog = new Dialog(this);

        dialog.setCanceledOnTouchOutside(false);

        loadAddress();
    }

    /**
     * In edit mode, copies the chosen address from the intent into the text fields and the stored
     * ids. In either mode it then starts the province load on a worker thread.
     */
    private void loadAddress() {

        if (addressPosition >= 0) {

            // Expects the intent's "compileAddress" extra to be a list of maps with "id", "name",
            // "phone", "address_f", "address_s" and "address_t" keys, indexed by addressPosition.
            ArrayList<Map<String, String>> addressList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("compileAddress");

            for (int i = 0; i < cityNames.size(); i++) {
                if (cityNames.get(i).equals(addressList.get(addressPosition).get("city"))) {
                }
            }
            // addressId identifies the record for the update call. The three address keys supply
            // the province, city and district ids used to restore the spinners.
            addressId = addressList.get(addressPosition).get("id");
            nameEdit.setText(addressList.get(addressPosition).get("name"));
            phoneEdit.setText(addressList.get(addressPosition).get("phone"));
            provinceId = addressList.get(addressPosition).get("address_f");
            cityId = addressList.get(addressPosition).get("address_s");
            districtId = addressList.get(addressPosition).get("address_t");
        }

        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    SoapObject result = communityService.findAddressF(merchantId);
                    Message msg=new Message();
                    msg.what=0;
                    msg.obj=result;
                    handler.sendMessage(msg);
                }
            }).start();
            // The listeners are attached on the main thread while the worker's message still waits
            // in the main queue, so they are in place before the province adapter is set. Without
            // a network they are never attached, and the spinners stay empty.
            setupSpinnerListeners();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connects the three levels: a province choice reloads cities, a city choice reloads
     * districts, and a district choice only records its id. Positions index the row lists, which
     * match the adapters' order.
     */
    private void setupSpinnerListeners() {
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedProvinceId = provinceList.get(position).get("id");
                loadCities(selectedProvinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Passes the province too, so the reply can be stamped with both ids for the
                // staleness check.
                selectedCityId = cityList.get(position).get("id");
                loadDistricts(selectedProvinceId, selectedCityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen district id is only stored here; it is read when saving.
                selectedDistrictId = districtList.get(position).get("id");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the cities of one province on a worker thread and posts them as message 1. The
     * province id is stamped on the message so the handler can discard a reply for an earlier
     * choice.
     */
    private void loadCities(final String provinceId) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    SoapObject result = communityService.findAddressS(merchantId, provinceId);
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=result;
                    // getData creates the message's Bundle when it has none, so putString alone is
                    // enough to attach the stamp.
                    msg.getData().putString("provinceId", provinceId);
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the districts of one city on a worker thread and posts them as message 2, stamped with
     * "province|city".
     */
    private void loadDistricts(final String provinceId, final String cityId) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunityService communityService = new CommunityService();
                    SoapObject result = communityService.findAddressT(merchantId, provinceId, cityId);
                    Message msg=new Message();
                    msg.what=2;
                    msg.obj=result;
                    msg.getData().putString("cityKey", provinceId + "|" + cityId);
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles the save button and both back controls. A save checks, in order, for a non-empty
     * name, a phone that is not blank, and a phone accepted by LoadingDialog.isValidPhone. Only
     * the first failing check shows its toast, and nothing is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressAdd_save:
                final String name = nameEdit.getText().toString();
                if (name == null || name.isEmpty() || name.equals("")) {
                    Toast.makeText(Address_add.this, "请填写收货人姓名！", Toast.LENGTH_LONG).show();
                } else {
                    final String phone = phoneEdit.getText().toString();
                    if (phone == null || phone.trim().isEmpty()) {
                        Toast.makeText(Address_add.this, "请填写收货人的手机号码！", Toast.LENGTH_LONG).show();
                    } else {
                        if (LoadingDialog.isValidPhone(phone) == false) {
                            Toast.makeText(Address_add.this, "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
                        } else {
                            // Create mode joins the fields with "|" in a fixed order: userId,
                            // merchantId, name, phone, province, city, district, then two literal
                            // "0" fields. Example: user 7, merchant 2, name A, phone 123, ids 1, 5
                            // and 9 give "7|2|A|123|1|5|9|0|0".
                            if (addressPosition < 0) {
                                final String address = new StringBuffer()
                                        .append(userId).append("|")
                                        .append(merchantId).append("|")
                                        .append(name).append("|")
                                        .append(phone).append("|")
                                        .append(selectedProvinceId).append("|")
                                        .append(selectedCityId).append("|")
                                        .append(selectedDistrictId).append("|")
                                        .append("0").append("|").append("0")
                                        .toString();
                                if (AppUtils.isNetworkAvailable()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommunityService communityService = new CommunityService();
                                            // The reply is kept in a field rather than in the
                                            // message; the handler reads it when message 3
                                            // arrives.
                                            verifyResult = communityService.getAddressYz(address);
                                            Message msg=new Message();
                                            msg.what=3;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                } else {
                                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Edit mode updates the record by addressId with the ids currently
                                // selected in the spinners, not the stored ones read from the
                                // intent.
                                if (AppUtils.isNetworkAvailable()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommunityService communityService = new CommunityService();
                                            saveResult = communityService.updateYzAddress(addressId, name, phone, selectedProvinceId,selectedCityId, selectedDistrictId);
                                            Message msg = new Message();
                                            msg.what = 4;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                } else {
                                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                break;
            // Both back controls close the screen without setting a result, so the caller never
            // sees RESULT_SAVED from them.
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            default:
                break;
        }
    }

}
