/*
 * Shows the about screen with the installed version name and links to an introduction screen and
 * an update-log screen, and checks the server for a newer release. onCreate reads the version from
 * PackageManager. When the network is up, it fetches an edition string on a background thread,
 * stores it in serverResponse and posts message 0 to a Handler bound to the main thread.
 * handleMessage splits that reply into newVersion and downloadUrl and shows the new-version marker
 * when the server is ahead. Tapping the version row hands these fields to VersionUpdater, so they
 * are null until a usable reply has been handled.
 */
package com.main.assistant.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.ScaleConfig;
import com.main.assistant.service.CommunityService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.tools.VersionUpdater;

/**
 * 关于我们界面
 */
public class AboutUs extends BaseActivity implements View.OnClickListener,Handler.Callback{
    private LinearLayout topbarBackLay;
    private ImageView topbarBack;
    private TextView topbarTitle;
    private ImageView topPic;//顶部背景图片
    private TextView introduction;//软件简介

    private RelativeLayout updateLogLayout;

    private RelativeLayout versionLayout;
    private TextView currentVersionText;//当前版本
    private TextView newVersionText;
    private String currentVersion;
    private String newVersion;
    private String downloadUrl;

    /**
     * Written by the check thread, then read in handleMessage after message 0 arrives.
     */
    private String serverResponse;
    /**
     * Created during construction on the main thread, so this activity's handleMessage runs there
     * and may touch views.
     */
    private Handler handler=new Handler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        topbarBackLay=(LinearLayout)findViewById(R.id.topbar_back_lay);
        topbarBack=(ImageView)findViewById(R.id.topbar_back);
        topbarTitle=(TextView)findViewById(R.id.topbar_title);
        topPic=(ImageView)findViewById(R.id.about_us_topPic);

        introduction=(TextView)findViewById(R.id.about_us_introduction);

        updateLogLayout=(RelativeLayout)findViewById(R.id.about_us_lay1);

        versionLayout=(RelativeLayout)findViewById(R.id.myData_version);
        currentVersionText=(TextView)findViewById(R.id.myData_version_old);
        newVersionText=(TextView)findViewById(R.id.myData_versionNew);

        topbarTitle.setText(getResources().getString(R.string.guan_yu_wo_men_biaoti));
        //设置全屏宽度的图片
        topPic.setLayoutParams(AppUtils.createFullWidthLayoutParams(this, ScaleConfig.scale));

        topbarBackLay.setVisibility(View.VISIBLE);
        topbarBack.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        topbarBackLay.setOnClickListener(this);
        topbarBack.setOnClickListener(this);

        introduction.setOnClickListener(this);
        updateLogLayout.setOnClickListener(this);

        versionLayout.setOnClickListener(this);

        // A NameNotFoundException is only logged, leaving currentVersion null.
        try{
            PackageManager packageManager=getPackageManager();
            PackageInfo packageInfo=packageManager.getPackageInfo(getPackageName(),0);
            //获取当前版本号
            currentVersion=packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed, this sets null and the version text shows empty.
        currentVersionText.setText(currentVersion);
        //检查更新
        if(AppUtils.isNetworkAvailable()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunityService service=new CommunityService();
                    // The reply may be null; handleMessage checks for that and leaves the version
                    // fields unset.
                    serverResponse=service.getEdition();
                    Message message=new Message();
                    message.what=0;
                    handler.sendMessage(message);
                }
            }).start();

        }else{
            Toast.makeText(getApplicationContext(),"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.about_us_introduction://小圆简介
                startActivity(new Intent(this,XiaoYuanInstruction.class));
                break;

            case R.id.about_us_lay1://更新日志
                startActivity(new Intent(this,UpdateLog.class));
                break;
            case R.id.myData_version:
                //检查版本更新
                VersionUpdater.checkForUpdate(newVersion,currentVersion, downloadUrl, this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (serverResponse != null){

                    // The reply is expected as version|url; split takes a regex, so the pipe is
                    // escaped. Example: "2.1|u" gives newVersion "2.1" and downloadUrl "u".
                    String data[]=serverResponse.split("\\|");
                    // A reply with no pipe is ignored, leaving both fields null.
                    if (data.length < 2) break;
                    newVersion=data[0];
                    downloadUrl=data[1];
                    // Only a result of -1 shows the marker; any other result leaves it hidden.
                    if (VersionUpdater.compareVersions(currentVersion, newVersion) == -1) {
                        newVersionText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message unhandled. The plain Handler's own handleMessage is
        // empty, so nothing else runs.
        return false;
    }
}
