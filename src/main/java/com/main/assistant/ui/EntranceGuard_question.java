/*
 * Shows the property contact phone and an emergency door key for one admin. onCreate reads the
 * adminId extra and the merchant phone from SessionPrefs, then binds the views. It requests the
 * key only when adminId is non-empty and a network is available, posting adminId, user id, user
 * type and community id to the dynCodeWriteOne endpoint. A reply state of 0 puts the returned
 * password into the emergency field.
 */
package com.main.assistant.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.EEmergencyKey;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.util.GsonUtils;
import com.main.assistant.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class EntranceGuard_question extends BaseActivity {
    private String adminId;
    private LinearLayout backLayout;
    private TextView titleView, emergencyView, phoneView;
    private ImageView backIcon;
    /**
     * The endpoint is assembled once per instance from the service base path, the EntranceManage
     * file name with its .asmx suffix, and the dynCodeWriteOne method name.
     */
    private String emergencyUrl = "http://www.service.example/webservice/"
            + UrlTools.FileName.EntranceManage
            + ".asmx/"
            + UrlTools.InterfaceEntranceManage.dynCodeWriteOne;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entranceguard_question);
        adminId = getIntent().getStringExtra("adminId");
        // Read before initViews, which copies it into the phone field.
        userId = SessionPrefs.getMarchantsPhone(EntranceGuard_question.this);
        initViews();
        // Without an adminId no request is made, so the emergency field keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(adminId)) {
            if (AppUtils.isNetworkAvailable()) {
                loadEmergencyKey();
            } else {
                showToastMsgShortSafe("无网络连接，无法获取紧急钥匙");
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.topbar_title);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        phoneView = (TextView) findViewById(R.id.tv_phone_property);
        emergencyView = (TextView) findViewById(R.id.tv_emergency_property);

        phoneView.setText(userId);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadEmergencyKey() {
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("adminID", adminId);
        params.put("userid", SessionPrefs.getId(EntranceGuard_question.this));
        // userType is always sent as 1 from this screen.
        params.put("userType", "1");
        params.put("cmuntyid", SessionPrefs.getChangedCommunityId(EntranceGuard_question.this));
        NetUtil.post(emergencyUrl, params, new NetUtil.RequestCallback() {
            @Override
            public void onSuccess2(String info) {
                EEmergencyKey ekey = GsonUtils.fromJson(info, EEmergencyKey.class);
                // Any other state leaves the field unchanged and shows no message, and onError2
                // shows nothing either.
                if (ekey.getState() == 0) {
                    emergencyView.setText(ekey.getPassword());
                }
            }

            @Override
            public void onError2(int errorCode, Exception e) {

            }

            @Override
            public void onFinish() {
                // Closes the wait dialog opened at the start of loadEmergencyKey.
                dissWaitDialog();
            }
        });
    }

}
