/*
 * Lets the user pick a three-level address (province, city, district) from cascading spinners,
 * then opens the community fee screen with the chosen ids and an owner name. Each level is loaded
 * from CommunityService on a background thread. The thread posts its SOAP result to handler, with
 * the step in msg.what (0 provinces, 1 cities, 2 districts, 3 pay list), and handleMessage
 * rebuilds the matching list and adapter on the UI thread. Selecting an item in one spinner
 * requests the next level, so the three id fields and three row lists are the state all steps
 * share. The progress dialog opened in onCreate stays up until the district step, or an empty,
 * null or offline step, ends the chain.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.main.assistant.data.model.CarProperty;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.CommunityService;
import com.main.assistant.service.PaymentApi;
import com.main.assistant.tools.AppUtils;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Service_item_project extends BaseActivity implements Handler.Callback,View.OnClickListener{

    /**
     * billingId is the merchant id from SessionPrefs and goes with every service request. title
     * comes from the launching intent and is passed on to the pay-list screen. ownerName is read
     * from the input when save is tapped.
     */
    private String billingId,title,ownerName;
    private TextView titleView, noDataView;
    private ImageView backIcon;
    private LinearLayout backLayout,spinnersLayout;
    private EditText ownerNameInput;
    private Spinner provinceSpinner,citySpinner,districtSpinner;
    private ProgressDialog progressDialog;
    private Button saveButton;
    /**
     * Each id starts at "0" and is reset to "0" whenever its level comes back null or empty.
     * Whatever they hold at save time is forwarded unchanged as fid, sid and tid.
     */
    private String provinceId = "0";
    private String cityId = "0";
    private String districtId = "0";
    /**
     * Row maps parsed from the service, kept in the same order as the strings given to each
     * spinner's adapter, so a spinner position indexes straight into its list. Each list is
     * cleared and refilled when its level reloads.
     */
    private ArrayList<Map<String, String>> provinces = new ArrayList<Map<String,String>>();
    private ArrayList<Map<String, String>> cities = new ArrayList<Map<String,String>>();
    private ArrayList<Map<String, String>> districts = new ArrayList<Map<String,String>>();

    /**
     * Built with this activity as its Callback on the thread that constructs the activity, the UI
     * thread. Messages sent from the worker threads are therefore handled in handleMessage, where
     * views may be touched.
     */
    private Handler handler = new Handler(this);

    /**
     * Dispatches on msg.what to the step that sent the result; msg.obj is the service's SoapObject
     * or null. Returning false lets Handler's own handleMessage run as well, which does nothing
     * for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0: //获取省数据
            SoapObject jsonNode = (SoapObject) msg.obj;
            // A null province result closes the dialog and resets provinceId but leaves the
            // province spinner as it was. Only an empty, non-null result shows the no-data view.
            if (jsonNode == null) {
                dismissProgress();
                citySpinner.setVisibility(View.GONE);
                provinceId = "0";
            } else {
                ArrayList<String> list = new ArrayList<String>();
                provinces.clear();
                if (jsonNode != null) {
                    // Each child is a SoapObject carrying id, b_id and text. Its text goes to the
                    // spinner list and the full row to provinces at the same index.
                    for (int i = 0; i < jsonNode.getPropertyCount(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SoapObject curJsonNode = (SoapObject) jsonNode.getProperty(i);
                        map.put("id", curJsonNode.getProperty("id").toString());
                        map.put("b_id", curJsonNode.getProperty("b_id").toString());
                        map.put("text", curJsonNode.getProperty("text").toString());
                        list.add(curJsonNode.getProperty("text").toString());
                        provinces.add(map);
                    }
                }
                // Setting the adapter makes the spinner report its first item as selected. That
                // runs the listener from setupSpinnerListeners and so loads cities, which is why
                // the dialog is left open here.
                if (provinces.size()>0) {
                    provinceSpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Service_item_project.this,
                            android.R.layout.simple_spinner_item, list);
                    adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    provinceSpinner.setAdapter(adapter);
                }
                // With no provinces there is nothing to pick, so the save button and spinners are
                // hidden and the no-data text is shown instead.
                if (provinces.size() == 0) {
                    dismissProgress();
                    saveButton.setVisibility(View.GONE);
                    spinnersLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            break;
        case 1: //城市
            ArrayList<String> list = new ArrayList<String>();
            SoapObject jsonNode1 = (SoapObject) msg.obj;
            // A null result resets cityId and districtId to "0" and hides both lower spinners.
            if (jsonNode1 == null) {
                dismissProgress();
                list.clear();
                cityId = "0";
                districtId = "0";
                citySpinner.setVisibility(View.GONE);
                districtSpinner.setVisibility(View.GONE);
            } else{
                // City rows keep id, address_f and text in list order. For example, picking the
                // second city makes the listener read cities.get(1).
                cities.clear();
                for (int i = 0; i < jsonNode1.getPropertyCount(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    SoapObject curJsonNode = (SoapObject) jsonNode1.getProperty(i);
                    map.put("id", curJsonNode.getProperty("id").toString());
                    map.put("address_f", curJsonNode.getProperty("address_f").toString());
                    map.put("text", curJsonNode.getProperty("text").toString());
                    list.add(curJsonNode.getProperty("text").toString());
                    cities.add(map);
                }
                // A non-empty list keeps the dialog open, because the city spinner's first
                // selection goes on to request districts.
                if (cities.size()>0) {
                    citySpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Service_item_project.this,
                            android.R.layout.simple_spinner_item, list);
                    adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    citySpinner.setAdapter(adapter);
                }else{
                    // An empty city list also ends the chain here, so the dialog closes and the
                    // lower ids reset as they do for a null result.
                    dismissProgress();
                    cityId = "0";
                    districtId = "0";
                    citySpinner.setVisibility(View.GONE);
                    districtSpinner.setVisibility(View.GONE);
                }
            }
            break;
        case 2: //区县
            // Districts are the last level, so the dialog closes on every outcome of this step.
            dismissProgress();
            ArrayList<String> list1 = new ArrayList<String>();
            SoapObject jsonNode2 = (SoapObject) msg.obj;
            if (jsonNode2 == null) {
                list1.clear();
                districtId = "0";
                districtSpinner.setVisibility(View.GONE);
            } else{
                // District rows keep id, address_f, address_s and text, indexed like the spinner's
                // strings.
                districts.clear();
                for (int i = 0; i < jsonNode2.getPropertyCount(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    SoapObject curJsonNode = (SoapObject) jsonNode2.getProperty(i);
                    map.put("id", curJsonNode.getProperty("id").toString());
                    map.put("address_f", curJsonNode.getProperty("address_f").toString());
                    map.put("address_s", curJsonNode.getProperty("address_s").toString());
                    map.put("text", curJsonNode.getProperty("text").toString());
                    list1.add(curJsonNode.getProperty("text").toString());
                    districts.add(map);
                }
                if (districts.size()>0) {
                    districtSpinner.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Service_item_project.this,
                            android.R.layout.simple_spinner_item, list1);
                    adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    districtSpinner.setAdapter(adapter);
                } else {
                    // With no districts, districtId stays "0" and the save intent sends that as
                    // tid.
                    districtId = "0";
                    districtSpinner.setVisibility(View.GONE);
                }
            }
            break;
        // Pay-list result: each row becomes a CarProperty. Its id is copied directly and its other
        // text fields pass through AppUtils.valueOrDefault with an empty-string default.
        case 3:
            dismissProgress();
            SoapObject jsonNode3 = (SoapObject) msg.obj;
            ArrayList<CarProperty> selectAddress = new ArrayList<CarProperty>();
            if (jsonNode3 != null) {
                for (int i = 0; i < jsonNode3.getPropertyCount(); i++) {
                    SoapObject curJsonDictNode = (SoapObject) jsonNode3.getProperty(i);
                    CarProperty serviceAdd = new CarProperty();
                    serviceAdd.setId(curJsonDictNode.getProperty("id").toString());
                    serviceAdd.setPayname(AppUtils.valueOrDefault(curJsonDictNode.getProperty("payname").toString(),""));
                    serviceAdd.setName(AppUtils.valueOrDefault(curJsonDictNode.getProperty("name").toString(),""));
                    serviceAdd.setPrice(AppUtils.valueOrDefault(curJsonDictNode.getProperty("price").toString(),""));
                    serviceAdd.setMode(AppUtils.valueOrDefault(curJsonDictNode.getProperty("mode").toString(),""));
                    serviceAdd.setState(AppUtils.valueOrDefault(curJsonDictNode.getProperty("state").toString(),""));
                    selectAddress.add(serviceAdd);
                }
            }
            // An empty or null result stops with an alert and opens nothing.
            if(selectAddress.size()==0){
                showAlert("未查询到相关信息，请核对填入信息后重新尝试!");
                return false;
            }
            // The ArrayList goes in as a Serializable extra under "data", the key
            // Service_item_public reads back with getSerializableExtra, together with this
            // screen's title.
            Intent intent = new Intent(Service_item_project.this, Service_item_public.class);
            intent.putExtra("data", selectAddress);
            intent.putExtra("title", title);
            Service_item_project.this.startActivity(intent);
            break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.service_item_project);
        // The dialog is shown before initViews starts the province request and stays up across the
        // province and city steps.
        showProgress();
        initViews();
    }

    private void initViews() {
        saveButton = (Button) findViewById(R.id.btn_verify_save);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setVisibility(View.VISIBLE);
        // The title extra is shown in the top bar and kept for the pay-list screen.
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        ownerNameInput = (EditText) findViewById(R.id.service_item_project_marst);
        provinceSpinner = (Spinner) this.findViewById(R.id.city_dl_0);
        citySpinner = (Spinner) this.findViewById(R.id.city_dl_1);
        districtSpinner = (Spinner) this.findViewById(R.id.city_dl_2);
        saveButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        spinnersLayout = (LinearLayout) findViewById(R.id.ll_spinners);
        noDataView = (TextView) findViewById(R.id.service_item_project_noData);

        // Read before loadProvinces because every request thread sends it.
        billingId = SessionPrefs.getMarchantsId(this);
        loadProvinces();
    }

    private void loadProvinces() {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    // Runs the blocking SOAP call off the UI thread and hands the result, possibly
                    // null, to handler as step 0.
                    SoapObject jsonNode = new CommunityService().findAddressF(billingId);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = jsonNode;
                    handler.sendMessage(msg);
                }
            }).start();
            // Listeners are attached on the UI thread right after the worker starts. The result is
            // handled through that same thread's queue, so they are in place before any adapter is
            // set.
            setupSpinnerListeners();
        } else {
            // Offline, nothing is requested: the dialog closes and the spinners keep no adapters.
            dismissProgress();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Creates a dialog only when none is held, so the repeated calls from loadCities and
     * loadDistricts do not stack dialogs. It is indeterminate and not cancelable, so only
     * dismissProgress removes it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.progress_dialog_tip), true, false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Clearing the reference lets the next showProgress open a fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setupSpinnerListeners(){
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the spinner position, used as an index into provinces. Choosing a
                // province reloads cities, which in turn reloads districts.
                provinceId = provinces.get(arg2).get("id");
                loadCities(provinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Sends the current provinceId along with the chosen city, since the district call
                // takes both codes.
                cityId = cities.get(arg2).get("id");
                loadDistricts(provinceId, cityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The last level only records its id; no request follows.
                districtId = districts.get(arg2).get("id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_verify_save:
            ownerName = ownerNameInput.getText().toString();
            // Only the owner name is checked. The ids are sent as they stand, including "0" for
            // levels that had no data.
            if(ownerName == null || ownerName.isEmpty()){
                Toast.makeText(getApplicationContext(), "请填入业主姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keys fid, sid, tid, bid and name match the ones Service_item_public_new reads in
            // onCreate.
            Intent intent = new Intent(this, Service_item_public_new.class);
            intent.putExtra("fid",provinceId);
            intent.putExtra("sid",cityId);
            intent.putExtra("tid",districtId);
            intent.putExtra("bid",billingId);
            intent.putExtra("name",ownerName);
            startActivity(intent);
            break;
        case R.id.topbar_back_lay:
        case R.id.topbar_back:
            finish();
            break;
        }
    }

    private void loadCities(final String provinceCode){
        if (AppUtils.isNetworkAvailable()) {
            // Shows the dialog again, which does nothing if it is still up, because a province
            // picked by the user starts a new load.
            showProgress();
            new Thread(new Runnable() {
                public void run() {
                    // findAddressS takes the merchant id and the province code; the reply arrives
                    // as step 1.
                    SoapObject jsonNode = new CommunityService().findAddressS(billingId, provinceCode);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsonNode;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            dismissProgress();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void loadDistricts(final String provinceCode, final String cityCode){
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            new Thread(new Runnable() {
                public void run() {
                    // findAddressT takes the merchant id and both parent codes; the reply arrives
                    // as step 2.
                    SoapObject jsonNode = new CommunityService().findAddressT(billingId, provinceCode, cityCode);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = jsonNode;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            dismissProgress();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends the three selected ids, the merchant id and the owner name to
     * PaymentApi.listPayByAddress. The reply is posted as step 3, which either alerts or opens the
     * pay list.
     */
    private void queryPayList(){
        showProgress();
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    SoapObject jsonNode = new PaymentApi().listPayByAddress(provinceId, cityId, districtId, billingId, ownerName);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = jsonNode;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            dismissProgress();
            Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a one-button dialog whose button only dismisses it; the pay-list step uses it when
     * nothing is found.
     */
    private void showAlert(String mess){
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        localBuilder.setMessage(mess);
        localBuilder.setNeutralButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                    }
                });
        localBuilder.create().show();
    }
}
