/*
 * Edits an existing MyAddress received as the "address" intent extra. The screen shows the contact
 * name, the phone and a three-level building, unit and door selection, and writes changes back
 * through CommunityService. Each level is chosen from a list fetched on a worker thread. The
 * result comes back as a Message to messageHandler on the main thread, which rebuilds the id and
 * name lists and opens a picker dialog. Picking a building chains into loading units, and picking
 * a unit into loading doors, with each reload clearing the selections below it. An id of "0" marks
 * a level with no entries, whose row is hidden; null marks a level that is shown but not yet
 * chosen, and save refuses null.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.MyAddress;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.util.ToastUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the back bar, the three selector rows and the save button,
 * and onClick tells them apart by view id.
 */
public class Address_update_new extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleView;

    private TextView noDataView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private LinearLayout formLayout;
    private RelativeLayout buildingLayout;
    private RelativeLayout unitLayout;
    private RelativeLayout doorLayout;
    private TextView buildingNameView;
    private TextView unitNameView;
    private TextView doorNameView;
    private Button saveButton;

    /**
     * The address being edited; its level ids and names are overwritten in place just before the
     * save request is sent, so the object matches what the request carries.
     */
    private MyAddress address;
    /**
     * Business id taken from the address; every list lookup sends it, and the unit and door
     * lookups read this field directly from their worker threads.
     */
    private String bizId;
    /**
     * Selected ids and display names for the three levels. An id is null while its list is shown
     * but nothing is picked yet, and "0" when the server returned no list for that level. Save
     * rejects null for every level and also rejects "0" for the building.
     */
    private String buildingId;
    private String buildingName;
    private String unitId;
    private String unitName;
    private String doorId;
    private String doorName;
    private String action = "upmyadd";
    private Dialog buildingDialog;
    private Dialog unitDialog;
    private Dialog doorDialog;
    /**
     * Each items list holds one map per server entry, and the names list beside it holds that
     * entry's text at the same index, so a dialog position selects the map at that index; the
     * handler always clears and refills each pair together.
     */
    private List<Map<String, String>> buildingItems = new ArrayList<Map<String, String>>();
    private List<String> buildingNames = new ArrayList<String>();
    private List<Map<String, String>> unitItems = new ArrayList<Map<String, String>>();
    private List<String> unitNames = new ArrayList<String>();
    private List<Map<String, String>> doorItems = new ArrayList<Map<String, String>>();
    private List<String> doorNames = new ArrayList<String>();

    /**
     * Created on first use and then reused; loadDialog covers the three list lookups and
     * saveDialog covers the update call.
     */
    private ProgressDialog loadDialog;
    private ProgressDialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cargo_address_update_new);

        // Views must be bound before fillForm writes into them.
        initViews();

        // The caller must supply a MyAddress under "address"; bizId and every prefilled field come
        // from it.
        address = (MyAddress) this.getIntent().getSerializableExtra("address");
        bizId = address.getBid();
        fillForm();
    }

    /**
     * Copies the stored address into the form and seeds the selection fields, so saving without
     * touching any selector resends the existing ids. A unit or door id of "0" hides that row and
     * keeps "0" as the selection, which passes the save checks.
     */
    private void fillForm() {
        if (address.getSid().equals("0")) {
            unitLayout.setVisibility(View.GONE);
            unitId = "0";

        } else {
            unitLayout.setVisibility(View.VISIBLE);
            unitName = address.getSname();
            unitNameView.setText(unitName);
            unitId = address.getSid();
        }

        if (address.getTid().equals("0")) {
            doorLayout.setVisibility(View.GONE);
            doorId = "0";
        } else {
            doorLayout.setVisibility(View.VISIBLE);
            doorName = address.getTname();
            doorNameView.setText(doorName);
            doorId = address.getTid();
        }

        // The building row's visibility is not changed here; only its label and the seeded id and
        // name come from the address.
        buildingId = address.getFid();
        buildingName = address.getFname();
        buildingNameView.setText(buildingName);

        nameEdit.setText(address.getName());
        phoneEdit.setText(address.getPhone());
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);

        noDataView = (TextView) findViewById(R.id.tv_nodata_upmyadd);
        nameEdit = (EditText) findViewById(R.id.et_name_upmyadd);
        phoneEdit = (EditText) findViewById(R.id.et_phone_upmyadd);
        formLayout = (LinearLayout) findViewById(R.id.ll_upmyadd);
        buildingLayout = (RelativeLayout) findViewById(R.id.rl_f_upmyadd);
        unitLayout = (RelativeLayout) findViewById(R.id.rl_s_upmyadd);
        doorLayout = (RelativeLayout) findViewById(R.id.rl_t_upmyadd);
        buildingNameView = (TextView) findViewById(R.id.tv_fname_upmyadd);
        unitNameView = (TextView) findViewById(R.id.tv_sname_upmyadd);
        doorNameView = (TextView) findViewById(R.id.tv_tname_upmyadd);
        saveButton = (Button) findViewById(R.id.btn_save_upmyadd);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.spxq_an_06));
        titleView.setText("修改地址");

        // All five clickable views share this activity as listener, so each must have a case in
        // onClick to do anything.
        backLayout.setOnClickListener(this);
        buildingLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        doorLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:

                finish();

                break;

            case R.id.rl_f_upmyadd:

                // Fetches buildings for the business; the reply arrives as message 0 and opens the
                // building picker.
                loadBuildings(bizId);

                break;

            case R.id.rl_s_upmyadd:

                // Units depend only on the chosen building; the reply arrives as message 1.
                loadUnits(buildingId);

                break;

            case R.id.rl_t_upmyadd:

                // Doors need both building and unit; loadDoors refuses a null unit, which is the
                // state right after a unit list was reloaded but nothing picked.
                loadDoors(buildingId, unitId);

                break;

            case R.id.btn_save_upmyadd:

                // Checks run in a fixed order: name present, phone present, phone format, then
                // building, unit and door. Only the first failure is shown as a toast.
                final String name = nameEdit.getText().toString();
                final String phone = phoneEdit.getText().toString();

                if (name == null || name.equals("")) {
                    ToastUtils.postShort("请输入姓名");
                } else if (phone == null || phone.equals("")) {
                    ToastUtils.postShort("请输入联系电话");
                } else {
                    if (!LoadingDialog.isValidPhone(phone)) {
                        ToastUtils.postShort("请输入正确的联系电话");
                    } else {
                        // A building id of "0" counts as unset here, unlike unit and door, where
                        // "0" means the level does not exist and is accepted.
                        if (buildingId == null || buildingId.equals("0")) {
                            ToastUtils.postShort("请选择楼号");
                        } else if (unitId == null) {
                            ToastUtils.postShort("请选择单元号");
                        } else if (doorId == null) {
                            ToastUtils.postShort("请选择门牌号");
                        } else {
                            // Selections are copied into address before the request; the name and
                            // phone typed in the form go only into the request itself.
                            address.setFid(buildingId);
                            address.setFname(buildingName);
                            address.setSid(unitId);
                            address.setSname(unitName);
                            address.setTid(doorId);
                            address.setTname(doorName);

                            if (AppUtils.isNetworkAvailable()) {
                                showSaving();

                                // The SOAP update runs off the main thread; its string result is
                                // handed to messageHandler as code 4 and compared there with "1".
                                new Thread(new Runnable() {
                                    public void run() {
                                        CommunityService service = new CommunityService();
                                        String result = service.updateYzAddress(address.getId(),
                                                name, phone, buildingId,
                                                unitId, doorId);
                                        Message msg = new Message();
                                        msg.what = 4;
                                        msg.obj = result;
                                        messageHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                // With no network, nothing is sent and the save dialog is never
                                // shown, but address already holds the new selections.
                                Toast.makeText(getApplicationContext(),
                                        "当前网络不可用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                break;

            default:
                break;

        }
    }

    /**
     * Shows the loading dialog, then queries buildings for bizId on a worker thread and posts the
     * SoapObject, which may be null, as message 0. Without a network it only shows a toast and
     * leaves the current selection untouched.
     */
    private void loadBuildings(String bizId) {
        if (AppUtils.isNetworkAvailable()) {
            final String id = bizId;
            showLoading();

            new Thread(new Runnable() {
                public void run() {
                    CommunityService service = new CommunityService();
                    SoapObject jsonNode = service.findAddressF(id);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = jsonNode;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        } else {
            ToastUtils.postShort(this.getResources().getString(
                    R.string.net_nonet));

        }
    }

    /**
     * Same pattern as loadBuildings, for the units of building bId, posted as message 1; it is
     * called both from the unit row and right after every building pick.
     */
    private void loadUnits(String bId) {
        if (AppUtils.isNetworkAvailable()) {
            final String b_id = bId;
            showLoading();

            new Thread(new Runnable() {
                public void run() {
                    CommunityService service = new CommunityService();
                    SoapObject jsonNode = service.findAddressS(bizId, b_id);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsonNode;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        } else {
            ToastUtils.postShort(this.getResources().getString(
                    R.string.net_nonet));

        }
    }

    /**
     * Posts the doors for the given building and unit as message 2. A null unit means a unit list
     * was loaded but nothing chosen, so it asks for a choice and makes no request.
     */
    private void loadDoors(String bId, String uId) {
        if (uId == null) {
            ToastUtils.postShort("请选择门号");
        } else {
            if (AppUtils.isNetworkAvailable()) {
                final String b_id = bId;
                final String u_id = uId;
                showLoading();

                new Thread(new Runnable() {
                    public void run() {
                        CommunityService service = new CommunityService();
                        SoapObject jsonNode = service.findAddressT(bizId, b_id, u_id);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = jsonNode;
                        messageHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                ToastUtils.postShort(this.getResources().getString(
                        R.string.net_nonet));

            }
        }
    }

    /**
     * Builds the item list from buildingNames; the tapped index reads the map at the same position
     * in buildingItems, which the handler filled in the same order. AlertDialog item lists close
     * on tap, so no explicit dismiss is needed.
     */
    private void showBuildingDialog() {
        String[] names = new String[buildingNames.size()];
        for (int i = 0; i < buildingNames.size(); i++) {
            names[i] = buildingNames.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                buildingId = buildingItems.get(which).get("id");
                buildingNameView.setText(buildingItems.get(which).get("text"));
                buildingName = buildingItems.get(which).get("text");
                // A building pick immediately starts the unit lookup, so the user walks down the
                // levels in one sequence.
                loadUnits(buildingId);
            }
        });
        buildingDialog = builder.create();
        buildingDialog.show();
    }

    /**
     * Same as the building dialog, but for units; a pick records the unit and chains into the door
     * lookup for the current building.
     */
    private void showUnitDialog() {
        String[] names = new String[unitNames.size()];
        for (int i = 0; i < unitNames.size(); i++) {
            names[i] = unitNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                unitId = unitItems.get(which).get("id");
                unitNameView.setText(unitItems.get(which).get("text"));
                unitName = unitItems.get(which).get("text");
                loadDoors(buildingId, unitId);
            }
        });
        unitDialog = builder.create();
        unitDialog.show();
    }

    /**
     * Last level of the chain: a pick only records the door and its label.
     */
    private void showDoorDialog() {
        String[] names = new String[doorNames.size()];
        for (int i = 0; i < doorNames.size(); i++) {
            names[i] = doorNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doorId = doorItems.get(which).get("id");
                doorNameView.setText(doorItems.get(which).get("text"));
                doorName = doorItems.get(which).get("text");
            }
        });
        doorDialog = builder.create();
        doorDialog.show();
    }

    // 0: buildings loaded, 1: units loaded, 2: doors loaded, 4: save result
    private Handler messageHandler = new Handler() {
        // The handler is created as a field while the activity is constructed on the main thread,
        // so messages posted by the worker threads are handled there and can update views and
        // dialogs.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    hideLoading();
                    SoapObject buildings = (SoapObject) msg.obj;

                    // A null reply is taken to mean no buildings exist for this business. All
                    // three levels become "0" with empty names and the building row is hidden;
                    // with buildingId "0", a later save stops at the building check.
                    if (buildings == null) {
                        ToastUtils.postShort("您地址信息的物业未导入地址信息");
                        buildingId = "0";
                        buildingName = "";
                        unitId = "0";
                        unitName = "";
                        doorId = "0";
                        doorName = "";
                        buildingLayout.setVisibility(View.GONE);
                    } else {
                        // A fresh building list invalidates every lower choice, so all ids and
                        // names drop to null and the labels clear, which forces new picks before
                        // saving.
                        buildingId = null;
                        buildingName = null;
                        unitId = null;
                        unitName = null;
                        unitNameView.setText("");
                        doorId = null;
                        doorName = null;
                        doorNameView.setText("");
                        buildingLayout.setVisibility(View.VISIBLE);
                        buildingId = null;
                        buildingNameView.setText("");
                        buildingItems.clear();
                        buildingNames.clear();
                        // Each entry is a SoapObject with id, b_id and text properties, and its
                        // text goes into both lists at the same index. An empty result produces an
                        // empty picker.
                        for (int i = 0; i < buildings.getPropertyCount(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            SoapObject building = (SoapObject) buildings.getProperty(i);
                            map.put("id", building.getProperty("id").toString());
                            map.put("b_id", building.getProperty("b_id").toString());
                            map.put("text", building.getProperty("text").toString());

                            buildingNames.add(building.getProperty("text").toString());
                            buildingItems.add(map);
                        }

                        showBuildingDialog();
                    }

                    break;

                case 1:
                    hideLoading();
                    SoapObject units = (SoapObject) msg.obj;

                    // No units for this building: the unit and door rows are hidden and both ids
                    // become "0", which save accepts, so the save goes ahead with just the
                    // building.
                    if (units == null) {
                        if (unitLayout.getVisibility() == View.VISIBLE) {
                            unitLayout.setVisibility(View.GONE);
                        }
                        if (doorLayout.getVisibility() == View.VISIBLE) {
                            doorLayout.setVisibility(View.GONE);
                        }
                        unitId = "0";
                        unitName = "";
                        doorId = "0";
                        doorName = "";
                    } else {
                        // A new unit list resets unit and door to null, even when the previously
                        // chosen unit appears in the new list.
                        unitLayout.setVisibility(View.VISIBLE);
                        unitId = null;
                        unitName = null;
                        unitNameView.setText("");
                        doorId = null;
                        doorName = null;
                        doorNameView.setText("");
                        unitItems.clear();
                        unitNames.clear();
                        for (int i = 0; i < units.getPropertyCount(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            SoapObject unit = (SoapObject) units.getProperty(i);
                            map.put("id", unit.getProperty("id").toString());
                            map.put("address_f", unit.getProperty("address_f").toString());
                            // The same text value is stored in the map and in unitNames, so the
                            // dialog label and the saved unitName always match.
                            String unitText = AppUtils.textOrDefault(unit.getProperty("text"), "");
                            map.put("text", unitText);

                            unitNames.add(unitText);
                            unitItems.add(map);
                        }

                        showUnitDialog();
                    }

                    break;

                case 2:
                    hideLoading();
                    SoapObject doors = (SoapObject) msg.obj;
                    // No doors for this unit: the door row is hidden and the door id becomes "0",
                    // which save accepts.
                    if (doors == null) {
                        if (doorLayout.getVisibility() == View.VISIBLE) {
                            doorLayout.setVisibility(View.GONE);
                        }
                        doorId = "0";
                        doorName = "";
                    } else {
                        // A new door list clears only the door; the chosen building and unit stay
                        // as picked.
                        doorLayout.setVisibility(View.VISIBLE);
                        doorId = null;
                        doorName = null;
                        doorNameView.setText("");
                        doorItems.clear();
                        doorNames.clear();
                        for (int i = 0; i < doors.getPropertyCount(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            SoapObject door = (SoapObject) doors.getProperty(i);
                            map.put("id", door.getProperty("id").toString());
                            map.put("address_f", door.getProperty("address_f").toString());
                            map.put("address_s", door.getProperty("address_s").toString());
                            map.put("text", AppUtils.valueOrDefault(door.getProperty("text")
                                    .toString(), ""));

                            doorNames.add(AppUtils.valueOrDefault(door.getProperty("text").toString(),
                                    ""));
                            doorItems.add(map);
                        }

                        showDoorDialog();
                    }
                    break;

                case 4:
                    hideSaving();

                    // The update call reports success as the string "1". On success the activity
                    // returns result code 5000 to its caller and closes; otherwise it stays open
                    // with the edits so the user can retry.
                    String result = (String) msg.obj;
                    if (result.equals("1")) {
                        ToastUtils.postShort("保存成功");

                        Address_update_new.this.setResult(5000);

                        finish();
                    } else {
                        ToastUtils.postShort("保存失败请稍后重试");
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * ProgressDialog.show creates and displays the dialog on first use. Later calls reshow the
     * same instance only if it is hidden, so repeated lookups do not stack dialogs.
     */
    private void showLoading() {
        if (loadDialog == null) {
            loadDialog = ProgressDialog.show(this, null, this.getResources()
                    .getString(R.string.data_wait_load));
        } else {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing; the instance is kept for the next lookup.
     */
    private void hideLoading() {
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    /**
     * Same create-once, reshow-if-hidden pattern as showLoading, used for the save request.
     */
    private void showSaving() {
        if (saveDialog == null) {
            saveDialog = ProgressDialog.show(this, null, "正在保存...");
        } else {
            if (!saveDialog.isShowing()) {
                saveDialog.show();
            }
        }
    }

    private void hideSaving() {
        if (saveDialog != null) {
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    }

}
