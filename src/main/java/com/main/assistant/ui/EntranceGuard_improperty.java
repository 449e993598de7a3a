/*
 * Lets the user pick a door key, a house number, a reason and a valid duration, then asks the
 * server for a temporary door password and shares it through WeChat or SMS. onCreate binds the
 * views and creates the lists, then loads keys (refreshed from the server and cached through
 * EntranceGuardTools) and, chained after that request finishes, the reason list for the current
 * community. Confirming a key sets adminId, addressF and addressS and loads the third-level
 * addresses; confirming an address refreshes the available-key count; confirming a reason sets the
 * unit and limit that shape the time picker, whose confirm computes validMinutes. The send buttons
 * check these fields in a fixed order, then call requestTempKey, whose password goes to shareKey.
 * All requests share one ProgressDialog, and every popup dims the window until
 * PopupDismissListener restores it.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.data.model.Address_t;
import com.main.assistant.data.model.EUserKey;
import com.main.assistant.data.model.EUserReason;
import com.main.assistant.data.model.EntranceKey;
import com.main.assistant.data.model.TempKey;
import com.main.assistant.data.model.TempKeyCount;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.feng.dialog.LoadingDialog;
import com.main.assistant.ui.view.WheelPicker.WheelPicker;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门禁管理-事由临时钥匙
 */
public class EntranceGuard_improperty extends BaseActivity implements View.OnClickListener {
    /**
     * Rows that open the pickers; thirdAddLayout only has something to show after a key has been
     * confirmed and loadThirdAddresses has filled the address lists.
     */
    private RelativeLayout keyTempLayout,reasonLayout,timeLayout,thirdAddLayout;
    /**
     * Each view is inflated again every time its picker opens, so wheel positions are not kept
     * between openings.
     */
    private View timePickerView,reasonPickerView,keyPickerView,thirdPickerView;
    private RelativeLayout backLayout,visitorLayout;
    /**
     * Every show method builds a new PopupWindow and stores it here; the confirm and cancel
     * listeners dismiss whichever instance was stored last.
     */
    private PopupWindow popupKeyPicker,popupTimePicker,popupReasonPicker,popupThirdPicker;
    /**
     * countText holds the result of refreshAvailableCount; it is cleared when a new key is
     * confirmed, when the count request fails, or when the server returns a non-zero state.
     */
    private TextView keyTempText,reasonText,timeText,thirdAddText,countText;
    private LinearLayout sendWxLayout, sendSmsLayout;
    /**
     * entranceKeys and keyNames are parallel: position i of the key wheel maps to
     * entranceKeys.get(i). loadLocalKeys replaces entranceKeys but appends to keyNames without
     * clearing it.
     */
    private List<EntranceKey> entranceKeys;
    private List<String> keyNames;
    /**
     * reasons and reasonNames are parallel and are filled only when the reason request returns
     * state "0"; the reason wheel's position indexes both.
     */
    private List<EUserReason.DataBean.DsBean> reasons;
    private List<String> reasonNames;
    /**
     * thirdAddresses and thirdAddressNames are parallel; both are cleared when a key is confirmed
     * and refilled by loadThirdAddresses.
     */
    private List<Address_t.DsBean.TableBean> thirdAddresses;
    private List<String> thirdAddressNames;
    private Gson gson = new Gson();

    private String adminId;//锁的id
    private String addressF,addressS,addressT;//第一级地址的值，第二级地址的值，第三级地址的值
    private String reasonId;//事由Id
    /**
     * Set together with reasonUnit by the reason picker's confirm; showTimePicker uses it as the
     * entry count of the wheel for the reason's unit (0 to n-1, or 1 to n for minutes).
     */
    private int reasonNumber;//事由时长的度量值
    private String reasonUnit;//事由时长单位
    /**
     * Reset to 0 each time a reason is confirmed, so the send buttons refuse until a duration is
     * picked again for the new reason.
     */
    private int validMinutes;//有效时长的分钟数
    /**
     * Set by the send button before validation and read later by shareKey, after the asynchronous
     * password request returns.
     */
    private int shareTarget;//分享平台：0微信，1短信
    /**
     * Read once in bindViews and sent as sq_id when loading the reason list.
     */
    private String communityId;//当前社区的ID

    /**
     * Null whenever no dialog exists; dismissProgress sets it back to null so the next
     * showProgress builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    private LayoutInflater inflater;

    /**
     * Rebuilt from string-array resources every time the time picker opens; then only the wheel
     * matching the reason's unit is replaced with generated numbers.
     */
    private ArrayList<String> monthItems, dayItems, hourItems, minuteItems;

    /**
     * Written by the time picker's confirm from wheels that have items; the fields keep old values
     * between openings, so a wheel not read this time leaves the previous selection in place.
     */
    private String selectedMonth, selectedDay, selectedHour, selectedMinute;
    /**
     * Compared with equals in showTimePicker; the reason confirm only ever assigns minuteUnit,
     * hourUnit or dayUnit.
     */
    private String monthUnit = "月", dayUnit = "天", hourUnit = "时", minuteUnit = "分";

    private final String logTag = "improperty";

    /**
     * 接口的URL地址
     */
    private String getKeyUrl =
            "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
                    + ".asmx/" + UrlTools.InterfaceEntranceManage.getKey2;//获取门禁钥匙列表
    /**
     * Every endpoint is built the same way from a web-service file name and method name in
     * UrlTools, and each is called with a form map through NetUtil.post.
     */
    private final String tempKeyConfigUrl =
            "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
                    + ".asmx/" + UrlTools.InterfaceEntranceManage.getTempKeyConfig2;//获取临时钥匙配置的事由列表
    private final String sendTempKeyUrl =
            "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
                    + ".asmx/" + UrlTools.InterfaceEntranceManage.sendTempKeySZ2;//下发临时钥匙
    private final String addressTableUrl =
            "http://www.community-service.example/webservice/" + UrlTools.FileName.SQ_address
                    + ".asmx/" + UrlTools.InterfaceSQ_address.address_t_by_json;//门牌号地址协议
    private final String appPassUrl =
            "http://www.community-service.example/webservice/" + UrlTools.FileName.EntranceManage
                    + ".asmx/" + UrlTools.InterfaceEntranceManage.getAppPass;//获取可用临时钥匙的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and lists must exist before any request starts, because the callbacks write
        // straight into them.
        setContentView(R.layout.entrance_guard_history);
        inflater = LayoutInflater.from(this);
        // bindViews also creates the list fields, so it has to run before fetchKeysAndReasons or
        // loadLocalKeys appends to them.
        bindViews();
        // Offline, only the cached keys are loaded and the reason lists stay empty, so the reason
        // row shows its no-reason toast.
        if (AppUtils.isNetworkAvailable()){
            fetchKeysAndReasons();//获取门禁钥匙、事由列表数据
        } else {
            loadLocalKeys();
            showToastMsgShortSafe("当前无网络连接，本地钥匙刷新失败");
        }
    }

    /**
     * Reads keys saved by an earlier refresh; if EntranceGuardTools reports none for the
     * community, both key lists stay as bindViews left them (empty).
     */
    private void loadLocalKeys(){
        if (EntranceGuardTools.hasKeyInCommunity(this)){
            entranceKeys = EntranceGuardTools.getEntranceKeys(this);
            for (int i = 0; i < entranceKeys.size(); i++){
                keyNames.add(entranceKeys.get(i).getName());
            }
        }
    }

    /**
     * Two requests run in sequence: the key list first, then, inside its onFinish, the reason
     * list, so the reason request is sent whether the key refresh succeeded or failed.
     */
    private void fetchKeysAndReasons(){
        // Opened here and dismissed only in the inner onFinish, so the dialog covers both
        // requests.
        showProgress();
        Map<String,String> paramsMap = new HashMap<>();
        // The key list is requested by the user id stored in SessionPrefs.
        paramsMap.put("cid", SessionPrefs.getId(this));
        NetUtil.post(getKeyUrl, paramsMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String json) {
                EUserKey eUserKey = gson.fromJson(json, EUserKey.class);
                // The fresh list is only saved here; the key lists in memory are filled from
                // storage by loadLocalKeys in onFinish.
                EntranceGuardTools.saveKeyList(EntranceGuard_improperty.this, eUserKey.getKeySZ());//保存钥匙列表到本地
            }

            @Override
            public void onError2(int code, Exception e) {
                showToastMsgShortSafe("网络异常，刷新本地钥匙数据失败");
            }

            @Override
            public void onFinish() {
                // Loading in onFinish means the key wheel gets whatever is stored even when the
                // refresh failed, using keys saved by an earlier successful refresh.
                loadLocalKeys();
                // This map shadows the outer paramsMap and only carries the community id.
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("sq_id", communityId);
                NetUtil.post(tempKeyConfigUrl, paramsMap, new NetUtil.RequestCallback() {
                    @Override
                    public void onSuccess2(String json) {
                        Log.e(logTag, "获取到的事由：" + json);
                        EUserReason reasonInfo = gson.fromJson(json, EUserReason.class);
                        // Only state "0" fills the reason lists; any other state leaves them empty
                        // with no message, and the reason row then shows its empty toast.
                        if (reasonInfo.getState().equals("0")){
                            reasons = reasonInfo.getData().getDs();
                            for (int i = 0; i < reasons.size(); i++){
                                reasonNames.add(reasons.get(i).getText());
                            }
                        }
                    }

                    @Override
                    public void onError2(int code, Exception e) {
                        showServerError();
                    }

                    @Override
                    public void onFinish() {
                        // The outer request's onFinish never dismisses the dialog, so this is the
                        // only place the dialog opened by fetchKeysAndReasons is closed.
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Finds the rows and texts, routes all their clicks to this activity's onClick, and creates
     * the empty lists the callbacks and pickers share.
     */
    private void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        visitorLayout = (RelativeLayout) findViewById(R.id.rl_fangke);
        keyTempLayout = (RelativeLayout) findViewById(R.id.rl_key_temp);
        reasonLayout = (RelativeLayout) findViewById(R.id.rl_reason_temp);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time_temp);
        thirdAddLayout = (RelativeLayout) findViewById(R.id.rl_thirdadd_temp);
        keyTempText = (TextView)findViewById(R.id.tv_key_temp);
        reasonText = (TextView) findViewById(R.id.tv_reason_temp);
        timeText = (TextView) findViewById(R.id.tv_time_temp);
        thirdAddText = (TextView) findViewById(R.id.tv_thirdadd_temp);

        sendWxLayout = (LinearLayout) findViewById(R.id.ll_sendwx);
        sendSmsLayout = (LinearLayout) findViewById(R.id.ll_sendsms);

        countText = (TextView) findViewById(R.id.tv_count);

        backLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        keyTempLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        sendWxLayout.setOnClickListener(this);
        sendSmsLayout.setOnClickListener(this);
        thirdAddLayout.setOnClickListener(this);

        entranceKeys = new ArrayList<>();
        keyNames = new ArrayList<>();
        reasons = new ArrayList<>();
        reasonNames = new ArrayList<>();
        thirdAddresses = new ArrayList<>();
        thirdAddressNames = new ArrayList<>();

        // Captured once here; requestTempKey reads SessionPrefs.getChangedCommunityId again rather
        // than using this field.
        communityId = SessionPrefs.getChangedCommunityId(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Picker rows open their popup only when the backing list has data; the two send buttons
        // differ only in the shareTarget they set.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fangke:
                startActivity(new Intent(this,EntranceGuard_visitor.class));
                break;
            case R.id.rl_key_temp://选择门禁钥匙
                // showKeyPicker checks keyNames as well, so both parallel lists must be non-empty
                // before the wheel appears.
                if (entranceKeys.size() == 0){
                    showToastMsgShortSafe("当前暂无可选发送临时钥匙的地址");
                    return;
                } else {
                    showKeyPicker();
                }
                break;
            case R.id.rl_thirdadd_temp://选择三级地址
                if (thirdAddresses.size() != 0) {
                    showThirdAddressPicker();
                } else {
                    showToastMsgShortSafe("当前暂无第三级地址可选择");
                }
                break;
            case R.id.rl_reason_temp://选择临时钥匙匹配的事由
                if (reasons.size() != 0 && reasonNames.size() != 0){
                    showReasonPicker();
                } else {
                    showToastMsgShortSafe("当前暂无可选事由");
                }
                break;
            case R.id.rl_time_temp://选择临时钥匙配置的时长
                // reasonUnit stays null until a reason with a known unit code is confirmed, so
                // this keeps the time picker closed until then.
                if (Integer.valueOf(reasonNumber) != null && !TextUtils.isEmpty(reasonUnit)){
                    showTimePicker();
                } else {
                    showToastMsgShortSafe("请先选择事由，再进行时长选择");
                }
                break;
            case R.id.ll_sendwx:
                // Set before validation so the platform is known when shareKey runs after the
                // asynchronous password request.
                shareTarget = 0;
                // Checks follow the order of the form: key (adminId), house number (addressT),
                // reason (reasonId), duration (validMinutes); the first missing one produces a
                // toast and nothing is sent.
                if (TextUtils.isEmpty(adminId)){
                    showToastMsgShortSafe("请选择发送临时钥匙的地址");
                } else if (TextUtils.isEmpty(addressT)) {
                    showToastMsgShortSafe("请选择您的门牌号");
                } else if (TextUtils.isEmpty(reasonId)) {
                    showToastMsgShortSafe("请选择事由");
                } else if (validMinutes == 0) {
                    showToastMsgShortSafe("请选择临时钥匙的有效时长");
                } else {
                    requestTempKey();
                }
                break;
            case R.id.ll_sendsms:
                shareTarget = 1;
                if (TextUtils.isEmpty(adminId)){
                    showToastMsgShortSafe("请选择发送临时钥匙的地址");
                } else if (TextUtils.isEmpty(addressT)) {
                    showToastMsgShortSafe("请选择您的门牌号");
                } else if (TextUtils.isEmpty(reasonId)) {
                    showToastMsgShortSafe("请选择事由");
                } else if (validMinutes == 0) {
                    showToastMsgShortSafe("请选择临时钥匙的有效时长");
                } else {
                    requestTempKey();
                }
                break;
        }
    }

    /**
     * Shows a bottom popup with one wheel over thirdAddressNames; does nothing when the list is
     * empty.
     */
    private void showThirdAddressPicker(){
        if (thirdAddressNames.size() != 0){
            thirdPickerView = inflater.inflate(R.layout.popwin_third_temp,null);
            TextView confirm = (TextView) thirdPickerView.findViewById(R.id.tv_confirm);
            TextView cancle = (TextView) thirdPickerView.findViewById(R.id.tv_cancle);
            final WheelPicker thirdPicker = (WheelPicker) thirdPickerView.findViewById(R.id.wp_third);
            thirdPicker.setData(thirdAddressNames);
            thirdPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressT = "";
                    thirdAddText.setText("请选择门牌号");
                    thirdAddText.setText(thirdAddressNames.get(thirdPicker.getCurrentItemPosition()));
                    // The address id rather than its display text is sent as address_t; the wheel
                    // position maps into thirdAddresses because both lists were filled in the same
                    // order.
                    addressT = thirdAddresses.get(thirdPicker.getCurrentItemPosition()).getId() + "";//查询门牌号的数量，使用id关键字
                    popupThirdPicker.dismiss();
                    // The count depends on all three address levels and adminId, so it can only be
                    // fetched once addressT is set.
                    refreshAvailableCount();//刷新临时钥匙可用数量
                }
            });

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupThirdPicker.dismiss();
                }
            });
            // Full screen width and half the screen height, as returned by
            // LoadingDialog.getScreenSize.
            popupThirdPicker = new PopupWindow(LoadingDialog.getScreenSize(this)[0],LoadingDialog.getScreenSize(this)[1]/2);
            popupThirdPicker.setContentView(thirdPickerView);
            popupThirdPicker.setOnDismissListener(new PopupDismissListener());
            popupThirdPicker.setOutsideTouchable(true);
            popupThirdPicker.setFocusable(true);
            popupThirdPicker.setAnimationStyle(R.style.main_menu_animstyle);
            // On older platform versions a PopupWindow needs a background drawable for outside
            // touches to dismiss it.
            popupThirdPicker.setBackgroundDrawable(new ColorDrawable(0));
            // timeLayout only supplies the window token; Gravity.BOTTOM places the popup at the
            // bottom of the screen.
            popupThirdPicker.showAtLocation(timeLayout, Gravity.BOTTOM,0,0);
            // Dims the window to 0.7; PopupDismissListener sets it back to 1 however the popup
            // closes.
            LoadingDialog.setBackgroundAlpha(EntranceGuard_improperty.this, 0.7f);
        }
    }


    /**
     *  刷新临时钥匙可用数量
     */
    private void refreshAvailableCount(){
        // Shows the available count as maxcount minus count; for example maxcount 5 and count 2
        // gives a maximum of 5 and 3 still available.
        showProgress();
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("address_f", addressF);
        paramsMap.put("address_s", addressS);
        paramsMap.put("address_t", addressT);
        paramsMap.put("adminID", adminId);
        paramsMap.put("userid", SessionPrefs.getId(this));

        NetUtil.post(appPassUrl, paramsMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String json) {
                Log.e(logTag,"获取可用数量:"+json);
                TempKeyCount tempKeyCount = GsonUtils.fromJson(json, TempKeyCount.class);
                // This response's state is numeric, unlike the string states checked for reasons
                // and passwords.
                if (tempKeyCount.getState() == 0) {
                    countText.setText("当前地址下可申请的临时钥匙最大数量为：" + tempKeyCount.getMaxcount() + "\n" +
                            "当前可用临时钥匙数量为：" + (tempKeyCount.getMaxcount() - tempKeyCount.getCount()));
                } else {
                    // Clearing on a non-zero state avoids showing a count that belonged to the
                    // previously chosen address.
                    countText.setText("");
                }
            }

            @Override
            public void onError2(int code, Exception e) {
                countText.setText("");
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * Sends the reason, lock id, user id, community id and all three address levels; userType is
     * always "1".
     */
    private void requestTempKey(){
        showProgress();
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("reasonid", reasonId);
        paramsMap.put("adminID", adminId);
        paramsMap.put("userid", SessionPrefs.getId(this));
        paramsMap.put("userType", "1");
        paramsMap.put("cmuntyid", SessionPrefs.getChangedCommunityId(this));
        paramsMap.put("address_f", addressF);
        paramsMap.put("address_s", addressS);
        paramsMap.put("address_t", addressT);

        Log.e(logTag,reasonId+","+adminId+","+SessionPrefs.getId(this)+","+"1"+","+SessionPrefs.getChangedCommunityId(this
        )+","+"" +addressF+","+addressS+","+addressT);

        NetUtil.post(sendTempKeyUrl, paramsMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String json) {
                Log.e(logTag,"请求回结果:"+json);
                TempKey tempKey = GsonUtils.fromJson(json, TempKey.class);
                // State "0" carries the password, which is shared with usage text; state "1" shows
                // the server's message from getNumber when it has one, else a generic toast; any
                // other state only closes the dialog.
                if (tempKey.getState().equals("0")){
                    shareKey("当前门禁的临时钥匙为:"+tempKey.getPassword()
                            +"\n使用方法：请唤醒设备后，输入临时钥匙,并以#号键结束");
                } else if (tempKey.getState().equals("1")){
                    if (!TextUtils.isEmpty(tempKey.getNumber())){
                        showToastMsgShortSafe(tempKey.getNumber());
                    } else {
                        showToastMsgShortSafe("请求临时钥匙失败，请稍后再试");
                    }
                }
            }

            @Override
            public void onError2(int code, Exception e) {
                showToastMsgShortSafe(getResources().getString(R.string.server_error));
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * Picks the platform from shareTarget, 0 for WeChat and 1 for SMS, then shares a titled text;
     * each outcome is reported in a toast prefixed with the platform.
     */
    private void shareKey(String text){
        ShareAction ursAction = new ShareAction(this);

        if (shareTarget == 0){
            ursAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (shareTarget == 1){
            ursAction.setPlatform(SHARE_MEDIA.SMS);
        }

        ursAction.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(EntranceGuard_improperty.this,platform+"临时钥匙授权成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(EntranceGuard_improperty.this,platform+"临时钥匙授权失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(EntranceGuard_improperty.this,platform+"临时钥匙授权取消",Toast.LENGTH_SHORT).show();
            }
        });
        ursAction.withTitle("钥匙授权");
        ursAction.withText(text);
        ursAction.share();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the share callbacks learn the outcome after the
        // external app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the key wheel; confirming it resets everything that depends on the chosen key before
     * loading new house numbers.
     */
    private void showKeyPicker(){
        if (keyNames.size() != 0){
            keyPickerView = inflater.inflate(R.layout.popwin_key_temp,null);
            TextView confirm = (TextView) keyPickerView.findViewById(R.id.tv_confirm);
            TextView cancle = (TextView) keyPickerView.findViewById(R.id.tv_cancle);
            final WheelPicker keyPicker = (WheelPicker) keyPickerView.findViewById(R.id.wp_key);
            keyPicker.setData(keyNames);
            keyPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyTempText.setText(keyNames.get(keyPicker.getCurrentItemPosition()));//设备名称（节点名称）
                    EntranceKey entranceKey = entranceKeys.get(keyPicker.getCurrentItemPosition());
                    // adminId, addressF and addressS all come from the same EntranceKey, so the
                    // lock and first two address levels always match.
                    adminId = entranceKey.getAdminId();
                    addressF = entranceKey.getFid();//根据选中的位置动态取值
                    addressS = entranceKey.getSid();//根据选中的位置动态取值
                    // Clearing the house number, its lists and the count forces a fresh choice, so
                    // an address loaded for another key cannot be sent with this one.
                    addressT = "";
                    thirdAddressNames.clear();
                    thirdAddresses.clear();
                    thirdAddText.setText("请选择门牌号");
                    countText.setText("");
                    popupKeyPicker.dismiss();

                    // Third-level addresses need the network; offline the lists stay empty and the
                    // house-number row shows its empty toast.
                    if (AppUtils.isNetworkAvailable()){
                        loadThirdAddresses();
                    } else {
                        showNoNetToast();
                    }
                }
            });

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupKeyPicker.dismiss();
                }
            });
            popupKeyPicker = new PopupWindow(LoadingDialog.getScreenSize(this)[0],LoadingDialog.getScreenSize(this)[1]/2);
            popupKeyPicker.setContentView(keyPickerView);
            popupKeyPicker.setOnDismissListener(new PopupDismissListener());
            popupKeyPicker.setOutsideTouchable(true);
            popupKeyPicker.setFocusable(true);
            popupKeyPicker.setAnimationStyle(R.style.main_menu_animstyle);
            popupKeyPicker.setBackgroundDrawable(new ColorDrawable(0));
            popupKeyPicker.showAtLocation(timeLayout, Gravity.BOTTOM,0,0);
            LoadingDialog.setBackgroundAlpha(EntranceGuard_improperty.this, 0.7f);
        } else {
            showToastMsgShortSafe("当前暂无钥匙，无法选择");
        }
    }

    /**
     * Requests the third-level addresses under addressF and addressS for the merchant id in
     * SessionPrefs, appending to lists the key confirm has just cleared.
     */
    private void loadThirdAddresses(){
        showProgress();
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("b_id", SessionPrefs.getMarchantsId(this));
        paramsMap.put("address_f", addressF);
        paramsMap.put("address_s", addressS);
        NetUtil.post(addressTableUrl, paramsMap, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String json) {
                Address_t address_t = GsonUtils.fromJson(json, Address_t.class);
                thirdAddresses.addAll(address_t.getDs().getTable());
                // Index i lines up with the new rows because thirdAddresses was empty before
                // addAll, so its first entries are exactly this table.
                for(int i = 0; i < address_t.getDs().getTable().size(); i++){
                    thirdAddressNames.add(thirdAddresses.get(i).getText());
                }
            }

            @Override
            public void onError2(int code, Exception e) {
                showToastMsgShortSafe(getResources().getString(R.string.server_error));
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * Shows the reason wheel; confirming it sets reasonId, reasonNumber and reasonUnit together.
     */
    private void showReasonPicker(){
        if (reasonNames.size() != 0){
            reasonPickerView = inflater.inflate(R.layout.popwin_reason_temp,null);
            TextView confirm = (TextView) reasonPickerView.findViewById(R.id.tv_confirm);
            TextView cancle = (TextView) reasonPickerView.findViewById(R.id.tv_cancle);
            final WheelPicker reasonPicker = (WheelPicker) reasonPickerView.findViewById(R.id.wp_reason);

            reasonPicker.setData(reasonNames);
            reasonPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous duration was computed for the old reason's unit and limit, so
                    // it is dropped and the send buttons block until a new one is picked.
                    validMinutes = 0;
                    timeText.setText("请选择有效时长");
                    reasonText.setText(reasonNames.get(reasonPicker.getCurrentItemPosition()));
                    reasonId = reasons.get(reasonPicker.getCurrentItemPosition()).getStid() + "";
                    reasonNumber = reasons.get(reasonPicker.getCurrentItemPosition()).getNumber();
                    // Codes 1, 2 and 3 map to minuteUnit, hourUnit and dayUnit; any other code
                    // leaves reasonUnit as it was.
                    int unit = reasons.get(reasonPicker.getCurrentItemPosition()).getUnit();//单位：1:分钟，2:小时，3:天
                    if (unit == 1) {
                        reasonUnit = minuteUnit;
                    } else if (unit == 2){
                        reasonUnit = hourUnit;
                    } else if (unit ==3){
                        reasonUnit = dayUnit;
                    }
                    popupReasonPicker.dismiss();
                }
            });

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupReasonPicker.dismiss();
                }
            });
            popupReasonPicker = new PopupWindow(LoadingDialog.getScreenSize(this)[0],LoadingDialog.getScreenSize(this)[1]/2);
            popupReasonPicker.setContentView(reasonPickerView);
            popupReasonPicker.setOnDismissListener(new PopupDismissListener());
            popupReasonPicker.setOutsideTouchable(true);
            popupReasonPicker.setFocusable(true);
            popupReasonPicker.setAnimationStyle(R.style.main_menu_animstyle);
            popupReasonPicker.setBackgroundDrawable(new ColorDrawable(0));
            popupReasonPicker.showAtLocation(timeLayout, Gravity.BOTTOM,0,0);
            LoadingDialog.setBackgroundAlpha(EntranceGuard_improperty.this, 0.7f);
        }
    }

    /**
     * Builds the duration wheels for the chosen reason. For unit hour with reasonNumber 3, the
     * hour wheel shows 0, 1, 2 and the minute wheel keeps its resource list; for unit day with
     * reasonNumber 1 the day wheel is hidden and counts as 0.
     */
    private void showTimePicker() {
        List<String> month_default = Arrays.asList(getResources().getStringArray(R.array.month_default));
        monthItems = new ArrayList<>(month_default);
        List<String> day_default = Arrays.asList(getResources().getStringArray(R.array.day_default));
        dayItems = new ArrayList<>(day_default);
        List<String> hour_default = Arrays.asList(getResources().getStringArray(R.array.hour_default));
        hourItems = new ArrayList<>(hour_default);
        List<String> minute_default = Arrays.asList(getResources().getStringArray(R.array.minute_default));
        // Starting from the resource arrays means the wheels finer than the reason's unit offer
        // their full default range.
        minuteItems = new ArrayList<>(minute_default);

        timePickerView = inflater.inflate(R.layout.popwin_time_temp,null);
        TextView confirm = (TextView) timePickerView.findViewById(R.id.tv_confirm);
        TextView cancle = (TextView) timePickerView.findViewById(R.id.tv_cancle);

        final LinearLayout llMonth = (LinearLayout) timePickerView.findViewById(R.id.ll_month_wp);
        final LinearLayout llDay = (LinearLayout) timePickerView.findViewById(R.id.ll_day_wp);
        final LinearLayout llHour = (LinearLayout) timePickerView.findViewById(R.id.ll_hour_wp);
        final LinearLayout llMinute = (LinearLayout) timePickerView.findViewById(R.id.ll_minute_wp);

        final WheelPicker monthPicker = (WheelPicker) timePickerView.findViewById(R.id.wp_month);
        final WheelPicker dayPicker = (WheelPicker) timePickerView.findViewById(R.id.wp_day);
        final WheelPicker hourPicker = (WheelPicker) timePickerView.findViewById(R.id.wp_hour);
        final WheelPicker minutePicker = (WheelPicker) timePickerView.findViewById(R.id.wp_minute);

        monthPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));
        dayPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));
        hourPicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));
        minutePicker.setSelectedItemTextColor(getResources().getColor(R.color.main_color));

        monthPicker.setCurved(true);
        dayPicker.setCurved(true);
        hourPicker.setCurved(true);
        minutePicker.setCurved(true);

        // Each branch shows the unit's own wheel and every finer one, and regenerates only the
        // unit's wheel with reasonNumber entries starting at 0.
        if (reasonUnit.equals(monthUnit)){
            monthItems.clear();
            llMonth.setVisibility(View.VISIBLE);
            llDay.setVisibility(View.VISIBLE);
            llHour.setVisibility(View.VISIBLE);
            llMinute.setVisibility(View.VISIBLE);

            // With reasonNumber 1 the only entry would be 0, so the wheel is hidden and confirm
            // substitutes "0" instead.
            if (reasonNumber == 1){
                llMonth.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < reasonNumber; i++){
                    monthItems.add(i+"");
                }
            }
        } else if (reasonUnit.equals(dayUnit)){
            dayItems.clear();
            llDay.setVisibility(View.VISIBLE);
            llHour.setVisibility(View.VISIBLE);
            llMinute.setVisibility(View.VISIBLE);
            if (reasonNumber == 1){
                llDay.setVisibility(View.GONE);
            } else {
                for (int i = 0; i <reasonNumber ; i++){
                    dayItems.add(i+"");
                }
            }
        } else if (reasonUnit.equals(hourUnit)){
            hourItems.clear();
            llHour.setVisibility(View.VISIBLE);
            llMinute.setVisibility(View.VISIBLE);
            if (reasonNumber == 1){
                llHour.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < reasonNumber; i++){
                    hourItems.add(i+"");
                }
            }
        } else if (reasonUnit.equals(minuteUnit)){
            minuteItems.clear();
            llMinute.setVisibility(View.VISIBLE);
            // Minutes start at 1: reasonNumber 30 gives 1 to 30, so the first entry means one
            // minute.
            for (int i = 1; i<= reasonNumber; i++){//分钟从1开始，小时和天数从0开始
                minuteItems.add(i+"");
            }
        }
        // Data is set only on wheels whose layout is visible and whose list has items.
        if (llMonth.getVisibility() == View.VISIBLE){
            if (monthItems.size() != 0){
                monthPicker.setData(monthItems);
            }
        }
        if (llDay.getVisibility() == View.VISIBLE){
            if (dayItems.size() != 0){
                dayPicker.setData(dayItems);
            }
        }
        if (llHour.getVisibility() == View.VISIBLE){
            if (hourItems.size() != 0){
                hourPicker.setData(hourItems);
            }
        }
        if (llMinute.getVisibility() == View.VISIBLE){
            if (minuteItems.size() != 0){
                minutePicker.setData(minuteItems);
            }
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupTimePicker.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeString;
                // Dismissing first is fine because the wheels keep their positions after the popup
                // closes.
                popupTimePicker.dismiss();
                // Each wheel with items writes its selection; the unit branches below then combine
                // the values for the reason's unit.
                if (monthPicker.getVisibility() == View.VISIBLE){
                    if (monthItems.size() != 0){
                        selectedMonth = monthItems.get(monthPicker.getCurrentItemPosition());
                    }
                }
                if (dayPicker.getVisibility() == View.VISIBLE){
                    if (dayItems.size() != 0){
                        selectedDay = dayItems.get(dayPicker.getCurrentItemPosition());
                    }
                }
                if (hourPicker.getVisibility() == View.VISIBLE){
                    if (hourItems.size() != 0){
                        selectedHour = hourItems.get(hourPicker.getCurrentItemPosition());
                    }
                }
                if (minutePicker.getVisibility() == View.VISIBLE){
                    if (minuteItems.size() != 0){
                        selectedMinute = minuteItems.get(minutePicker.getCurrentItemPosition());
                    }
                }
                if (reasonUnit.equals(monthUnit)){
                    if (reasonNumber == 1){//隐藏月份选择
                        selectedMonth = "0";
                    }
                    // A month counts as 30 days: 1 month, 2 days, 3 hours, 4 minutes gives 43200 +
                    // 2880 + 180 + 4 = 46264 minutes.
                    validMinutes = Integer.valueOf(selectedMonth) * 30 * 24 * 60
                            + Integer.valueOf(selectedDay) * 24 * 60
                            + Integer.valueOf(selectedHour) * 60
                            + Integer.valueOf(selectedMinute);//1月有30天
                    timeString = selectedMonth + "月" + selectedDay+ "天" + selectedHour + "小时" + selectedMinute + "分";
                    Log.e(logTag,"时间:"+selectedMonth+"月"+selectedDay+"天"+selectedHour+"小时"+selectedMinute
                            +"分总分钟:"+validMinutes);
                } else if (reasonUnit.equals(dayUnit)){
                    if (reasonNumber == 1){//隐藏天数选择
                        selectedDay = "0";
                    }
                    // Logs the first value that is still null; the sum below is computed in either
                    // case.
                    if (selectedDay == null){
                        Log.e(logTag,"selectDay 为空");
                    } else if (selectedHour == null){
                        Log.e(logTag,"selectedHour 为空");
                    } else if (selectedMinute == null){
                        Log.e(logTag,"selectedMinute 为空");
                    }
                    // For example 2 days, 5 hours, 10 minutes gives 2880 + 300 + 10 = 3190
                    // minutes.
                    validMinutes = Integer.valueOf(selectedDay) * 24 * 60
                            + Integer.valueOf(selectedHour) * 60
                            + Integer.valueOf(selectedMinute);
                    timeString = selectedDay + "天" + selectedHour + "小时" + selectedMinute + "分";
                    Log.e(logTag,"时间:"+selectedDay+"天"+selectedHour+"小时"+selectedMinute
                            +"分总分钟:"+validMinutes);
                } else if (reasonUnit.equals(hourUnit)){
                    if (reasonNumber == 1){//隐藏小时选择
                        selectedHour = "0";
                    }
                    // For example 2 hours and 15 minutes gives 120 + 15 = 135 minutes.
                    validMinutes = Integer.valueOf(selectedHour) * 60
                            + Integer.valueOf(selectedMinute);
                    timeString = selectedHour + "小时" + selectedMinute + "分";
                    Log.e(logTag,"时间:"+selectedHour+"小时"+selectedMinute
                            +"分总分钟:"+validMinutes);
                } else if (reasonUnit.equals(minuteUnit)){
                    validMinutes = Integer.valueOf(selectedMinute);
                    timeString = selectedMinute + "分";
                    Log.e(logTag,"时间:"+selectedMinute+"分总分钟:"+validMinutes);
                } else {
                    // With no matching unit validMinutes keeps its value, which is 0 after a
                    // reason confirm, so only the total line appears.
                    timeString = "";
                }
                // Shows the chosen parts and the total, for example "2小时15分" with "共135分钟" on the
                // next line.
                timeText.setText(timeString
                        +"\n共" + validMinutes + "分钟");
            }
        });

        popupTimePicker = new PopupWindow(LoadingDialog.getScreenSize(this)[0],LoadingDialog.getScreenSize(this)[1]/2);
        popupTimePicker.setContentView(timePickerView);
        popupTimePicker.setFocusable(true);
        popupTimePicker.setOnDismissListener(new PopupDismissListener());
        popupTimePicker.setOutsideTouchable(true);
        popupTimePicker.setBackgroundDrawable(new ColorDrawable(0));
        popupTimePicker.setAnimationStyle(R.style.main_menu_animstyle);
        popupTimePicker.showAtLocation(timeLayout, Gravity.BOTTOM,0,0);
        LoadingDialog.setBackgroundAlpha(EntranceGuard_improperty.this, 0.7f);
    }

    /**
     * Creates an indeterminate, non-cancelable dialog when none exists, or shows the stored one
     * again if it is hidden; a request chained inside another reuses the same dialog rather than
     * stacking a second one.
     */
    private void showProgress(){
        if (progressDialog == null && !isFinishing()){
            progressDialog = ProgressDialog.show(EntranceGuard_improperty.this,"","正在加载...",true,false);
        } else if (!isFinishing() && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference so the next showProgress
     * creates a new one.
     */
    private void dismissProgress(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Attached to every popup so the dimming from setBackgroundAlpha is undone whether it closes
     * by confirm, cancel or an outside touch.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            LoadingDialog.setBackgroundAlpha(EntranceGuard_improperty.this, 1f);
        }
    }
}
