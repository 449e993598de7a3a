/*
 * Shows one repair request. loadDetail reads the id extra and fetches a SOAP result on a worker
 * thread, then posts it to the handler, which calls back into this activity. handleMessage copies
 * the last row into detail and calls fillViews. fillViews writes the text fields and maps the
 * Intent's state extra to a label. It also splits the comma-separated photo names into photoList
 * and attaches up to three of them to the image views. A click anywhere in the picture area opens
 * ShowBigPic with the whole photoList.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.RepairApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报修详情
 */
public class SQ_RepairDetail extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout backLayout;

    private ImageView backButton;

    private TextView titleView;

    /**
     * 标题
     */
    private TextView nameView;

    /**
     * 报修时间
     */
    private TextView timeView;

    /**
     * 当前状态
     */
    private TextView stateView;

    /**
     * 联系电话
     */
    private TextView phoneView;

    /**
     * 报修内容
     */
    private TextView contentView;

    private LinearLayout picLayout;

    private YImageView pic0View;

    private YImageView pic1View;

    private YImageView pic2View;

    private ProgressDialog progressDialog;

    /**
     * Created on the main thread with this activity as callback, so handleMessage runs on the UI
     * thread.
     */
    private Handler handler = new Handler(this);

    private String logTag = "RepairDetail";

    /**
     * 详情返回的内容
     */
    private Map<String, String> detail;

    /**
     * 存储所有图片名字
     */
    private ArrayList<String> photoList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sq_repair_det);
        backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
        backButton = (ImageView) findViewById(R.id.topbar_back);
        titleView = (TextView) findViewById(R.id.topbar_title);
        nameView = (TextView) findViewById(R.id.repair_de_name);
        timeView = (TextView) findViewById(R.id.repair_de_time);
        stateView = (TextView) findViewById(R.id.repair_de_state);
        phoneView = (TextView) findViewById(R.id.repair_de_phone);
        contentView = (TextView) findViewById(R.id.repair_de_content);
        picLayout = (LinearLayout) findViewById(R.id.repair_de_picLay);
        pic0View = (YImageView) findViewById(R.id.repair_de_pic0);
        pic1View = (YImageView) findViewById(R.id.repair_de_pic1);
        pic2View = (YImageView) findViewById(R.id.repair_de_pic2);

        titleView.setText(getResources().getString(R.string.wo_de_bao_xiu));
        backLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        pic0View.setOnClickListener(this);
        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);

        // The load starts as soon as the views are wired. Nothing else calls loadDetail in this
        // class.
        loadDetail();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        if (AppUtils.isNetworkAvailable()) {
            showLoading();
            Intent intent = getIntent();
            // The request id comes from the id extra of the launching Intent.
            final String id = intent.getStringExtra("id");
            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    RepairApi repairApi = new RepairApi();
                    SoapObject jsonNode = repairApi.getRepairDetail(id);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = jsonNode;
                    handler.sendMessage(message);
                }
            });
            th.start();
        } else {
            Toast.makeText(SQ_RepairDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Hiding comes before the what check, so any message dismisses the dialog.
        hideLoading();
        if (msg.what == 0) {
            SoapObject jsonNode = (SoapObject) msg.obj;
            // Logs the raw SOAP result at error level under logTag.
            Log.e(logTag, "返回的数据:" + jsonNode);
            if (jsonNode != null) {
                // Each row replaces detail, so only the last row in the array is shown. If the
                // array is empty, detail stays null and fillViews is not called.
                for (int i = 0; i < jsonNode.getPropertyCount(); i++) {
                    SoapObject node = (SoapObject) jsonNode.getProperty(i);
                    if (detail != null) {
                        detail.clear();
                        detail = null;
                    }
                    detail = new HashMap<String, String>();
                    // id and title are stored as given, while the other fields fall back to an
                    // empty string through valueOrDefault.
                    detail.put("id", node.getProperty("id").toString());
                    detail.put("title", node.getProperty("title").toString());
                    detail.put("tele_number", AppUtils.valueOrDefault(node.getProperty("tele_number").toString(),
                            ""));
                    detail.put("time", AppUtils.valueOrDefault(node.getProperty("time").toString(), ""));
                    detail.put("photo", AppUtils.valueOrDefault(node.getProperty("photo").toString(), ""));
                    detail.put("username", AppUtils.valueOrDefault(node.getProperty("username").toString(), ""));
                    detail.put("detail", AppUtils.valueOrDefault(node.getProperty("detail").toString(), ""));
                }
                // 填充视图
                if (detail != null)
                    fillViews();
            }
        }
        return false;
    }

    /**
     * 填充数据
     */
    private void fillViews() {
        nameView.setText(detail.get("title"));
        timeView.setText(detail.get("time"));
        phoneView.setText(detail.get("tele_number"));
        contentView.setText(detail.get("detail"));
        Intent i = getIntent();
        // The state label comes from the state extra, not from the fetched detail. Only "0", "1"
        // and "2" map to labels; null or any other value shows an empty state.
        String state = i.getStringExtra("state");
        String stateValue = "";
        if (state != null) {
            if (state.equals("0"))
                stateValue = getResources().getString(R.string.wei_chu_li);
            else if (state.equals("1"))
                stateValue = getResources().getString(R.string.chu_li_zhong);
            else if (state.equals("2"))
                stateValue = getResources().getString(R.string.yi_chu_li);
        }
        stateView.setText(stateValue);

        photoList = new ArrayList<String>();
        // 处理图片
        String photoStr = detail.get("photo");
        // Example: "a.jpg,b.jpg" gives two names. Both go into photoList, the first two views get
        // an ImageControl, and the third view is untouched. With four or more names all are kept
        // in photoList, but only the first three are shown.
        if (photoStr != null) {
            String[] photoArray = photoStr.split(",");
            for (int i1 = 0; i1 < photoArray.length; i1++) {
                YImageView imageView = null;
                if (i1 == 0)
                    imageView = pic0View;
                else if (i1 == 1)
                    imageView = pic1View;
                else if (i1 == 2)
                    imageView = pic2View;
                photoList.add(photoArray[i1]);
                if (imageView != null) {
                    // Each shown view gets an ImageControl built from the view and its photo name.
                    ImageControl imageControl = new ImageControl(imageView, photoArray[i1]);
                    imageView.setImageControler(imageControl);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:// 返回
                SQ_RepairDetail.this.finish();
                break;
            case R.id.repair_de_picLay:
            case R.id.repair_de_pic0:
            case R.id.repair_de_pic1:
            case R.id.repair_de_pic2:
                Intent i = new Intent(SQ_RepairDetail.this, ShowBigPic.class);
                // The whole ArrayList is passed as a serializable extra, whichever picture was
                // tapped.
                i.putExtra("data", photoList);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 显示请等待的页面
     */
    private void showLoading() {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(SQ_RepairDetail.this, "", "正在加载...", true, false);
    }

    /**
     * 隐藏请等待的页面
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Clearing the reference lets a later showLoading build a fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
