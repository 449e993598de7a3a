/*
 * Finance entry screen that takes its title from the title extra. When the loan button is tapped
 * it forwards the murl extra to DiandaiActivity. First it reads the cached Xm and Sfz values from
 * SessionPrefs. If either is missing or blank it shows a dialog that can open
 * MydataWanshanZhenshiActivity instead, so the loan page opens only when both are filled in.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

/*
 *   金融界面
 */
public class FncServiceActivity extends BaseActivity implements View.OnClickListener {
    // UI组件
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleView;
    private Button loanButton;

    private String pageTitle, pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fncservice);
        // 获取跳转数据
        pageTitle = getIntent().getStringExtra("title");
        // Kept for the loan click. It is null if the caller sent no murl, and is then forwarded as
        // null.
        pageUrl = getIntent().getStringExtra("murl");
        initViews();
    }

    // 初始化布局
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backIcon = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        loanButton = (Button) findViewById(R.id.btn_daikuan);

        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
        // Set after the views are bound, so pageTitle must already have been read in onCreate.
        titleView.setText(pageTitle);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_daikuan: // 贷款
                // 需要先检测是否完善个人信息
                String xm = SessionPrefs.getXm(FncServiceActivity.this);
                String sfz = SessionPrefs.getSfz(FncServiceActivity.this);

                // Null means there is no cached value. This check comes first so that trim below
                // never runs on null.
                if (xm == null || sfz == null) {
                    // 没有缓存数据或者被用户清理-->弹出完善个人信息对话框
                    showPerfectInfoDialog();
                } else {
                    // 有缓存正常执行下列逻辑
                    if (xm.trim().equals("") || sfz.trim().equals("")) {
                        // Whitespace-only values count as empty; for example, a cached name of two
                        // spaces still opens the dialog.
                        showPerfectInfoDialog();
                    } else {
                        Intent intent = new Intent(FncServiceActivity.this, DiandaiActivity.class);
                        // The URL is passed on unchanged under the same murl key it arrived with.
                        intent.putExtra("murl", pageUrl);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    // 提示完善个人信息
    private void showPerfectInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FncServiceActivity.this);
        builder.setTitle("提示")
                .setMessage("为了您的使用，请完善个人信息")
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the profile screen without finishing this one, so coming back lets
                        // the user tap the loan button again.
                        Intent intent = new Intent(FncServiceActivity.this, MydataWanshanZhenshiActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
