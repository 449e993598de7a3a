/*
 * Lets a user build a list of community addresses to be verified, each with ID numbers and images,
 * and submits them all in one request. Tapping the add button opens Verify_Address_Add, and each
 * returned result becomes a new row. Tapping a row opens Verify_address_detail, and its result
 * replaces that row. Rows live in two parallel lists that must stay index-aligned. submit()
 * flattens them into one string and posts it. The reply comes back through the Handler to
 * handleMessage, which on success stores the parsed record in the local database, sets result 998
 * and closes the screen.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.main.assistant.R;
import com.main.assistant.adapter.VerifyInfoAdapter;
import com.main.assistant.app.MyApplication;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.app.database.model.Data_Sq_main;
import com.main.assistant.app.database.model.Data_Sq_main_self_images;
import com.main.assistant.app.database.model.Data_Sq_main_self_small;
import com.main.assistant.data.model.Sq_main_bean;
import com.main.assistant.data.model.Sq_main_self_big_bean;
import com.main.assistant.data.model.Sq_main_self_images_bean;
import com.main.assistant.data.model.Sq_main_self_small_bean;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.log.DebugLog;
import com.main.assistant.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler callback, click listener, row-click listener and adapter delete
 * listener, so every UI and network event is routed back to methods on this activity.
 */
public class Verify_address extends BaseActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, VerifyInfoAdapter.VerifyInfoDeleteListener {
    private String TAG = "Verify_address";
    private ListView listView;
    /**
     * Display data for each row, keyed by the extras names returned from the add and edit screens;
     * index i here always describes the same entry as index i in addressIdList.
     */
    private List<Map<String, String>> dataList;
    /**
     * Holds the three address level IDs for each row, kept apart from dataList but added, replaced
     * and removed at the same indexes so submit() can pair them.
     */
    private List<Map<String, String>> addressIdList;
    private VerifyInfoAdapter adapter;
    private Button submitButton;
    private TextView emptyView;
    /**
     * Row index last tapped in onItemClick; the edit result is written back to this index, so it
     * must be set before Verify_address_detail is started.
     */
    private int selectedPosition;
    /**
     * Request codes tell onActivityResult whether a result adds a new row or replaces the selected
     * one.
     */
    private static final int REQUEST_ADDRESS_ADD = 103;
    private static final int REQUEST_ADDRESS_EDIT = 105;
    private String pos01Value, pos02Value, pos03Value;
    private String selectedName0 = "";
    private String selectedName1 = "";
    private String selectedName2 = "";
    private TextView topbarTitle;
    private LinearLayout topbarBackLayout;
    private ImageView topbarBack;
    private Handler handler;
    private ProgressDialog progressDialog;
    private EditText nameEdit;
    private Button verifyButton;
    ArrayList<Map<String, String>> mapListOne = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> mapListTwo = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> mapListThree = new ArrayList<Map<String, String>>();

    /**
     * Start as empty strings and are overwritten by each returned result; submit() reads the
     * per-row copies in addressIdList, not these fields.
     */
    private String addressFId = "";
    private String addressSId = "";
    private String addressTId = "";
    /**
     * Merchant ID read from session prefs in onCreate and sent both to the child screens and
     * inside every submitted entry.
     */
    private String bid;
    private String name;
    /**
     * Web service endpoint path assembled from the UrlTools file and interface names; only
     * submit() posts to it.
     */
    private String submitUrl = "http://www.community-portal.example/webservice/" + UrlTools.FileName.SQ_address + ".asmx/" +
            UrlTools.InterfaceSQ_address.address_yz2;

    /**
     * Handler(Callback) binds to the looper of the constructing thread, which for an activity is
     * the main thread, so handleMessage can touch views safely.
     */
    public Verify_address() {
        handler = new Handler(this);
    }

    /**
     * Only message 0 is handled, posted from the network onSuccess with the raw response body in
     * obj. Returning false lets Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Dismisses here and again in onAfter. The second call does nothing because
                // dismissProgress nulls the dialog.
                dismissProgress();
                String result = (String) msg.obj;
                if (result != null) {
                    Gson gson = new Gson();
                    Sq_main_bean sq_main_bean = null;
                    // Malformed JSON only shows the failure toast. sq_main_bean then stays null,
                    // so the save and finish steps below are skipped.
                    try {
                        sq_main_bean = gson.fromJson(result, Sq_main_bean.class);
                    } catch (JsonParseException e) {
                        Toast.makeText(Verify_address.this, "信息提交失败", Toast.LENGTH_LONG).show();
                    }
                    if (sq_main_bean != null) {
                        if (sq_main_bean.getState() == 1) {
                            // The name from the server reply is replaced with the community name
                            // held in session prefs before anything is stored.
                            String name = SessionPrefs.getChangedCommunityName(Verify_address.this);
                            sq_main_bean.setName(name);
                            saveToDatabase(sq_main_bean);
                            Toast.makeText(Verify_address.this, "信息已提交，请等待审核。", Toast.LENGTH_LONG).show();

                            // Notifies another screen through the application-wide handler with
                            // message 5 if that handler is registered. A null handler is skipped
                            // silently.
                            Handler updateHandler = MyApplication.getInstance().getUpdateHandler();
                            if (updateHandler != null) {
                                updateHandler.sendEmptyMessage(5);
                            }

                            // Result code 998 tells the calling activity that the submission went
                            // through.
                            setResult(998);
                            finish();
                        } else {
                            Toast.makeText(Verify_address.this, "信息提交失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_verify_address);
        listView = (ListView) findViewById(R.id.lv_verify);
        dataList = new ArrayList<>();
        addressIdList = new ArrayList<>();
        emptyView = (TextView) findViewById(R.id.tv_verify_no);
        // dataList was just created and is always empty here, so the screen always opens with the
        // empty-state text shown and the list hidden.
        if (dataList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter receives dataList and this activity as its delete listener. Later code
        // mutates dataList and calls notifyDataSetChanged to refresh the rows.
        adapter = new VerifyInfoAdapter(this, dataList, this);
        listView.setAdapter(adapter);
        submitButton = (Button) findViewById(R.id.btn_verify);
        submitButton.setOnClickListener(this);

        bid = SessionPrefs.getMarchantsId(Verify_address.this);

        topbarTitle = (TextView) findViewById(R.id.topbar_title);
        topbarBackLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbarBackLayout.setVisibility(View.VISIBLE);
        topbarBack = (ImageView) findViewById(R.id.topbar_back);

        nameEdit = (EditText) findViewById(R.id.c_verify_address_name);
        verifyButton = (Button) findViewById(R.id.verify_btn);

        topbarTitle.setVisibility(View.VISIBLE);
        topbarTitle.setText(getResources().getString(R.string.yan_zheng_xin_xi));

        listView.setOnItemClickListener(this);
        topbarBackLayout.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The btn_verify button opens the add screen; it only checks that the name is not
            // literally empty, unlike submit() which also rejects whitespace-only names.
            case R.id.btn_verify:
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, Verify_Address_Add.class);
                // Passes the merchant ID and typed name so the add screen can return them with the
                // new entry.
                intent.putExtra("b_id", bid);
                intent.putExtra("name", nameEdit.getText().toString());
                startActivityForResult(intent, REQUEST_ADDRESS_ADD);
                break;
            // The verify_btn button sends every listed address in one request.
            case R.id.verify_btn:   // 提交
                submit();
                break;
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add result appends one row. resultCode is not checked, so any returned Intent with
        // data is added.
        if (requestCode == REQUEST_ADDRESS_ADD) {
            Map<String, String> dataMap = new HashMap<>();
            Map<String, String> dataIdMap = new HashMap<>();
            // With no data nothing is appended, but the list is still shown and resized below.
            if (data != null) {
                selectedName0 = data.getStringExtra("nameSelectStr0");
                selectedName1 = data.getStringExtra("nameSelectStr1");
                selectedName2 = data.getStringExtra("nameSelectStr2");
                pos01Value = data.getStringExtra("pos01");
                pos02Value = data.getStringExtra("pos02");
                pos03Value = data.getStringExtra("pos03");

                addressFId = data.getStringExtra("address_f_id");
                addressSId = data.getStringExtra("address_s_id");
                addressTId = data.getStringExtra("address_t_id");
                name = data.getStringExtra("name");

                dataMap.put("nameSelectStr0", selectedName0);
                dataMap.put("nameSelectStr1", selectedName1);
                dataMap.put("nameSelectStr2", selectedName2);
                dataMap.put("pos01", pos01Value);
                dataMap.put("pos02", pos02Value);
                dataMap.put("pos03", pos03Value);
                dataMap.put("name", name);
                dataMap.put("picpath0", data.getStringExtra("picpath0"));
                dataMap.put("picpath1", data.getStringExtra("picpath1"));
                dataMap.put("picpath2", data.getStringExtra("picpath2"));
                dataMap.put("pic", data.getStringExtra("pic"));
                dataMap.put("identity", data.getStringExtra("identity"));

                dataIdMap.put("address_f_id", addressFId);
                dataIdMap.put("address_s_id", addressSId);
                dataIdMap.put("address_t_id", addressTId);

                // Both lists are appended together so their indexes stay aligned for submit() and
                // onDelete().
                dataList.add(dataMap);
                addressIdList.add(dataIdMap);
            }

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // Recomputes the list height after the row count changes, because the ListView is
            // sized to fit all rows.
            fitListViewHeight(listView, adapter);
        }

        // The edit result replaces the row at selectedPosition in both lists instead of appending.
        if (requestCode == REQUEST_ADDRESS_EDIT) {
            Map map = new HashMap();
            Map<String, String> dataIdMap = new HashMap<>();
            if (data != null) {
                selectedName0 = data.getStringExtra("nameSelectStr0");
                selectedName1 = data.getStringExtra("nameSelectStr1");
                selectedName2 = data.getStringExtra("nameSelectStr2");
                pos01Value = data.getStringExtra("pos01");
                pos02Value = data.getStringExtra("pos02");
                pos03Value = data.getStringExtra("pos03");

                addressFId = data.getStringExtra("address_f_id");
                addressSId = data.getStringExtra("address_s_id");
                addressTId = data.getStringExtra("address_t_id");
                DebugLog.e(TAG, "onactivityresult中返回的fid:" + addressFId);
                DebugLog.e(TAG, "onactivityresult中返回的sid:" + addressSId);
                DebugLog.e(TAG, "onactivityresult中返回的tid:" + addressTId);
                map.put("nameSelectStr0", selectedName0);
                map.put("nameSelectStr1", selectedName1);
                map.put("nameSelectStr2", selectedName2);
                map.put("pos01", pos01Value);
                map.put("pos02", pos02Value);
                map.put("pos03", pos03Value);
                // name is taken from the field last set by an add result, not from the edit
                // result's extras.
                map.put("name", name);
                map.put("picpath0", data.getStringExtra("picpath0"));
                map.put("picpath1", data.getStringExtra("picpath1"));
                map.put("picpath2", data.getStringExtra("picpath2"));
                // The pic and identity values are copied from the existing row, because the edit
                // result does not supply them.
                map.put("pic", dataList.get(selectedPosition).get("pic"));
                map.put("identity", dataList.get(selectedPosition).get("identity"));

                dataIdMap.put("address_f_id", addressFId);
                dataIdMap.put("address_s_id", addressSId);
                dataIdMap.put("address_t_id", addressTId);
                DebugLog.e(TAG, "保存至listdata和listData1");
                dataList.set(selectedPosition, map);
                addressIdList.set(selectedPosition, dataIdMap);
            }

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            fitListViewHeight(listView, adapter);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one entry per row as uid|bid|name|phone|fid|sid|tid|identity|1, followed by |pic when
     * an image string exists, and joins the entries with commas. For example, two rows with IDs
     * 3,0,0 and 4,5,"", where only the second has a pic P, give
     * "U|B|N|T|3|0|0|I1|1,U|B|N|T|4|5|0|I2|1|P".
     */
    private void submit() {
        String addressName = nameEdit.getText().toString();
        // Checked again here because submit() can be reached without going through the add
        // button's check; whitespace-only names are rejected as well.
        if (addressName == null || addressName.trim().isEmpty()) {
            Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_LONG).show();
            return;
        }

        String uid = SessionPrefs.getId(this);
        String phone = SessionPrefs.getPhone(this);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < dataList.size(); i++) {
            // addressIdList.get(i) relies on both lists having the same length, which the add,
            // edit and delete paths maintain.
            Map<String, String> dataIdMap = addressIdList.get(i);
            Map<String, String> map = dataList.get(i);
            DebugLog.e(TAG, "fid:" + dataIdMap.get("address_f_id"));
            DebugLog.e(TAG, "sid:" + dataIdMap.get("address_s_id"));
            DebugLog.e(TAG, "tid:" + dataIdMap.get("address_t_id"));
            StringBuffer sb = new StringBuffer();
            sb.append(uid);
            sb.append("|");
            sb.append(bid);      // B_id
            sb.append("|");
            sb.append(addressName);  // 真实姓名
            sb.append("|");
            sb.append(phone);   // 电话
            sb.append("|");
            // An empty level ID is sent as "0", so an address chosen only to the first or second
            // level still fills all three ID fields.
            if (dataIdMap.get("address_f_id").equals("")) {
                sb.append("0");    //一级ID
            } else {
                sb.append(dataIdMap.get("address_f_id"));    //一级ID
            }
            sb.append("|");
            if (dataIdMap.get("address_s_id").equals("")) {
                sb.append("0");    //二级ID
            } else {
                sb.append(dataIdMap.get("address_s_id"));    //二级ID
            }
            sb.append("|");
            if (dataIdMap.get("address_t_id").equals("")) {
                sb.append("0");    //三级ID
            } else {
                sb.append(dataIdMap.get("address_t_id"));    //三级ID
            }
            sb.append("|");
            sb.append(map.get("identity"));   // 身份证号
            sb.append("|");
            // Every entry carries the fixed value "1" in this position.
            sb.append("1");
            String eimgs = map.get("pic");  // 地址图片
            // The image field is optional: a null or blank pic leaves the entry with nine fields
            // instead of ten.
            if (eimgs != null && !eimgs.trim().isEmpty()) {
                sb.append("|");
                sb.append(eimgs);
            }
            stringBuffer.append(sb.toString());
            stringBuffer.append(",");
        }
        String add_s = stringBuffer.toString();

        // The empty check comes after building but before trimming. With no rows add_s is "", and
        // cutting its last character would throw.
        if (dataList.size() == 0) {
            Toast.makeText(getApplicationContext(), "请添加验证地址", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Removes the comma appended after the final entry.
            add_s = add_s.substring(0, add_s.length() - 1);
        }
        // The dialog is shown before the network check, so the offline branch must dismiss it too.
        showProgress();
        if (AppUtils.isNetworkAvailable()) {
            String cid = SessionPrefs.getId(this);
            String sq_id = SessionPrefs.getChangedCommunityId(this);
            DebugLog.e(TAG, "add_s" + add_s);
            DebugLog.e(TAG, "cid:" + cid);
            DebugLog.e(TAG, "sq_id" + sq_id);
            // The joined entries, the user ID as cid and the selected community ID are posted as
            // form fields.
            OkHttpUtils.post(submitUrl)
                    .params("add_s", add_s)
                    .params("cid", cid)
                    .params("sq_id", sq_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String r, okhttp3.Call call, Response response) {
                            Message msg = new Message();
                            msg.obj = r;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            super.onAfter(s, e);
                            dismissProgress();
                        }

                        @Override
                        public void onError(okhttp3.Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtils.postShort(getResources().getString(R.string.server_error));
                        }
                    });
        } else {
            ToastUtils.postShort("当前网络不可用");
            dismissProgress();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Stored so the REQUEST_ADDRESS_EDIT result in onActivityResult replaces this same row.
        selectedPosition = position;
        Intent intent = new Intent(this, Verify_address_detail.class);
        intent.putExtra("pos01", dataList.get(position).get("pos01"));
        intent.putExtra("pos02", dataList.get(position).get("pos02"));
        intent.putExtra("pos03", dataList.get(position).get("pos03"));
        intent.putExtra("picpath0", dataList.get(position).get("picpath0"));
        intent.putExtra("picpath1", dataList.get(position).get("picpath1"));
        intent.putExtra("picpath2", dataList.get(position).get("picpath2"));
        intent.putExtra("indentity", dataList.get(position).get("identity"));
        // The child screen gets the row's level names, image paths and identity plus the merchant
        // ID. The identity is sent under the key "indentity".
        intent.putExtra("b_id", bid);
        startActivityForResult(intent, REQUEST_ADDRESS_EDIT);
    }

    /**
     * Each DBManager use fetches the manager and calls initDB first. All three tables get
     * deleteAData calls before any insert, then the main record, its images and its table rows are
     * inserted.
     */
    private void saveToDatabase(Sq_main_bean sq_main_bean) {
        if (sq_main_bean != null) {
            Data_Sq_main data_sq_main = new Data_Sq_main();
            DBManager manager = DBManager.getManager(MyApplication.getInstance());
            manager.initDB(MyApplication.getInstance());
            manager.deleteAData(data_sq_main);

            Data_Sq_main_self_images sq_main_self_images = new Data_Sq_main_self_images();
            DBManager manager2 = DBManager.getManager(MyApplication.getInstance());
            manager2.initDB(MyApplication.getInstance());
            manager2.deleteAData(sq_main_self_images);

            Data_Sq_main_self_small sq_main_self_small = new Data_Sq_main_self_small();
            DBManager manager3 = DBManager.getManager(MyApplication.getInstance());
            manager3.initDB(MyApplication.getInstance());
            manager3.deleteAData(sq_main_self_small);

            // Copies the top-level fields into the Data_Sq_main instance that was already passed
            // to deleteAData above.
            data_sq_main.setBid(sq_main_bean.getBid());
            data_sq_main.setImproveInfo(sq_main_bean.getImproveInfo());
            data_sq_main.setName(sq_main_bean.getName());
            data_sq_main.setSq_id(sq_main_bean.getSq_id());
            data_sq_main.setState(sq_main_bean.getState());
            DBManager manager1 = DBManager.getManager(MyApplication.getInstance());
            manager1.initDB(MyApplication.getInstance());
            manager1.insert(data_sq_main);
            // The nested customer data is optional; with no customer, or with null image or table
            // lists, only the main record is stored.
            Sq_main_self_big_bean comuntuCustomer = sq_main_bean.getComuntuCustomer();
            if (comuntuCustomer != null) {
                List<Sq_main_self_images_bean> images = comuntuCustomer.getImages();
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        Data_Sq_main_self_images data_sq_main_self_images = new Data_Sq_main_self_images();
                        data_sq_main_self_images.setImg(images.get(i).getImg());
                        DBManager manager2_1 = DBManager.getManager(MyApplication.getInstance());
                        manager2_1.initDB(MyApplication.getInstance());
                        manager2_1.insert(data_sq_main_self_images);
                    }
                }
                List<Sq_main_self_small_bean> table = comuntuCustomer.getTable();
                if (table != null) {
                    // One Data_Sq_main_self_small row is inserted per table entry, copying image,
                    // code, order, ID, name and enabled flag.
                    for (int i = 0; i < table.size(); i++) {
                        Data_Sq_main_self_small data_sq_main_self_small = new Data_Sq_main_self_small();
                        data_sq_main_self_small.setImg(table.get(i).getImg());
                        data_sq_main_self_small.setMbmd_code(table.get(i).getMbmd_code());
                        data_sq_main_self_small.setMbmd_order(table.get(i).getMbmd_order());
                        data_sq_main_self_small.setMbmdid(table.get(i).getMbmdid());
                        data_sq_main_self_small.setName(table.get(i).getName());
                        data_sq_main_self_small.setEnabled(table.get(i).getEnabled());
                        DBManager manager3_1 = DBManager.getManager(MyApplication.getInstance());
                        manager3_1.initDB(MyApplication.getInstance());
                        manager3_1.insert(data_sq_main_self_small);
                    }
                }
            }
        }
    }

    /**
     * Sizes the ListView to the sum of its measured row heights plus the dividers between rows, so
     * it shows every row without scrolling itself. For example, three rows of 100px with a 2px
     * divider give 300 + 2 × 2 = 304px.
     */
    private void fitListViewHeight(ListView listView, BaseAdapter listAdapter) {
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            // Each row view is built fresh from the adapter and measured with unspecified
            // constraints (0, 0) to get its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Uses count − 1 because dividers appear only between rows. With zero rows this adds a
        // negative divider term.
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void showProgress() {
        // Creates at most one dialog at a time, so a repeated call while it is showing does not
        // stack dialogs. The dialog is indeterminate and cannot be cancelled.
        if (progressDialog == null) {
            progressDialog = ProgressDialog
                    .show(this, "", "正在加载...", true, false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the field lets the next showProgress create a new dialog and makes repeated
            // dismiss calls harmless.
            progressDialog = null;
        }
    }

    /**
     * Called by the adapter when a row is deleted. Both lists drop the same index so later rows
     * stay paired.
     */
    @Override
    public void onDelete(int position) {
        dataList.remove(position);
        addressIdList.remove(position);
        adapter.notifyDataSetChanged();
    }
}
