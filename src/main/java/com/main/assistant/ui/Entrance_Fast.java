/*
 * Manages the locally stored fast key through EntranceGuardTools. Tapping save stores a fixed
 * FastKey only when none is stored yet, and the delete button clears the stored key. onCreate
 * warns when there is no network but still binds the views.
 */
package com.main.assistant.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.model.EntranceKey;
import com.main.assistant.data.model.FastKey;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Entrance_Fast extends BaseActivity implements View.OnClickListener {
    RelativeLayout keyFastLayout;
    Button saveButton;
    List<EntranceKey> keyList = new ArrayList<>();
    List<String> keyNameList = new ArrayList<>();

    String no, pass, names;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance_fast);
        if (!AppUtils.isNetworkAvailable()) {
            showToastMsgShortSafe("当前无网络连接，本地钥匙刷新失败");
        }
        initViews();
    }

    private void initViews() {
        keyFastLayout = (RelativeLayout) findViewById(R.id.rl_key_fast);
        saveButton = (Button) findViewById(R.id.btn_save);

        keyFastLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored key at once with no confirmation; a later save then stores the
                // fixed key again.
                EntranceGuardTools.clearFastKey(Entrance_Fast.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                FastKey fastKey = EntranceGuardTools.getFastKey(Entrance_Fast.this);
                // Because an existing key is checked first, repeated saves never overwrite a key
                // that is already stored, including one stored elsewhere.
                if (fastKey == null) {
                    // Every field of this key comes from fixed values rather than from user input.
                    FastKey key = new FastKey("ZMKM010120617", "1122334455", "钥匙1", 0, 300);
                    EntranceGuardTools.saveFastKey(Entrance_Fast.this, key);
                }
                break;
        }
    }

    private void showProgress(String msg) {
        // Drops the old reference before creating a new dialog, so dismissProgress only ever acts
        // on the most recent one.
        progressDialog = null;
        progressDialog = ProgressDialog.show(this, null, msg, false, false);
    }

    private void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
