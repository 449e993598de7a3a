/*
 * Shows one complaint and lets the merchant move it forward in processing. onCreate reads the
 * complaint id and the tab state from the intent. A worker calls getComplaintDetailOfficial and
 * posts the node as message 0; handleMessage copies it into detail, and showDetail fills the
 * texts, photos and bottom buttons. The buttons submit a new state through UrlTools on another
 * worker, and when the answer is "1", getResult sets changed and hides the buttons that no longer
 * apply. Leaving through the top bar back area while changed is set returns result code 989, which
 * makes B_Complaint reload its list.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.image.ImageControl;
import com.main.assistant.service.ComplaintService;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B_ComplaintDetail extends BaseActivity implements Handler.Callback,
        View.OnClickListener, UrlTools.BackXmlResult {
    private LinearLayout topbarBackLay;
    private ImageView topbarBack;
    private TextView topbarTitle;

    private TextView nameText;
    private TextView titleText;
    private TextView timeText;
    private TextView stateText;
    private TextView phoneText;
    private TextView contentText;

    private LinearLayout picLay;
    private YImageView pic0;
    private YImageView pic1;
    private YImageView pic2;

    private LinearLayout bottomLay;
    private TextView doneButton;// 确认处理
    private View haveLine;
    private TextView haveDoneButton;// 已处理

    /**
     * Filled in handleMessage from the service reply and read by showDetail; null until a reply
     * with at least one property arrives.
     */
    private Map<String, String> detail;
    /**
     * Every photo URL of the complaint, including any beyond the three image views, handed to
     * ShowBigPic when a picture is tapped.
     */
    private ArrayList<String> photoUrls;

    /**
     * The tab code passed by B_Complaint; showDetail and getResult use it to choose which bottom
     * buttons are visible.
     */
    private String state;

    private ProgressDialog loadingDialog;

    /**
     * Set once a submit succeeds; decides whether the back area reports 989 to the caller.
     */
    private boolean changed = false;
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_complaint_detail);

        topbarBackLay = (LinearLayout) this.findViewById(R.id.topbar_back_lay);
        topbarBack = (ImageView) this.findViewById(R.id.topbar_back);
        topbarTitle = (TextView) this.findViewById(R.id.topbar_title);
        nameText = (TextView) this
                .findViewById(R.id.bComplaintDetail_name);
        titleText = (TextView) this
                .findViewById(R.id.bComplaintDetail_title);
        timeText = (TextView) this
                .findViewById(R.id.bComplaintDetail_time);
        stateText = (TextView) this
                .findViewById(R.id.bComplaintDetail_state);
        phoneText = (TextView) this
                .findViewById(R.id.bComplaintDetail_phone);
        contentText = (TextView) this
                .findViewById(R.id.bComplaintDetail_content);
        bottomLay = (LinearLayout) this
                .findViewById(R.id.bComplaintDetail_bottomeLay);
        doneButton = (TextView) findViewById(R.id.bComplaintDetail_done);
        haveLine = findViewById(R.id.bComplaintDetail_have_line);
        haveDoneButton = (TextView) findViewById(R.id.bComplaintDetail_haveDone);

        picLay = (LinearLayout) this
                .findViewById(R.id.bComplaintDetail_picLay);
        pic0 = (YImageView) this.findViewById(R.id.bComplaintDetail_pic0);
        pic1 = (YImageView) this.findViewById(R.id.bComplaintDetail_pic1);
        pic2 = (YImageView) this.findViewById(R.id.bComplaintDetail_pic2);

        topbarTitle.setText(getResources().getString(R.string.wo_de_bao_xiu));
        topbarBackLay.setVisibility(View.VISIBLE);
        topbarTitle.setVisibility(View.VISIBLE);

        topbarBackLay.setOnClickListener(this);
        topbarBack.setOnClickListener(this);
        picLay.setOnClickListener(this);
        pic0.setOnClickListener(this);
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        haveDoneButton.setOnClickListener(this);

        // May be null if the caller passed no state; showDetail then shows an empty state text and
        // leaves the bottom buttons as laid out.
        state = getIntent().getStringExtra("state");

        loadDetail();
    }

    private void loadDetail() {
        if (AppUtils.isNetworkAvailable()) {
            showLoading();

            // The id is read from the intent again here and in submitState rather than kept in a
            // field.
            final String id = getIntent().getStringExtra("id");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SoapObject node = new ComplaintService()
                            .getComplaintDetailOfficial(id);

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = node;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            hideLoading();
            SoapObject node = (SoapObject) msg.obj;
            if (node != null) {
                // Each pass replaces detail with a fresh map, so when the reply holds several
                // properties only the last one is shown.
                for (int i = 0; i < node.getPropertyCount(); i++) {
                    SoapObject complaint = (SoapObject) node.getProperty(i);

                    if (detail != null) {
                        detail.clear();
                        detail = null;
                    }
                    detail = new HashMap<String, String>();
                    detail.put("id", complaint.getProperty("id").toString());
                    detail.put("c_id", complaint.getProperty("c_id").toString());
                    detail.put("title", AppUtils.valueOrDefault(complaint
                            .getProperty("title").toString(), ""));
                    detail.put("detail", AppUtils.valueOrDefault(complaint.getProperty(
                            "detail").toString(), ""));
                    detail.put("tele_number", AppUtils.valueOrDefault(complaint.getProperty(
                            "tele_number").toString(), ""));
                    detail.put("time", AppUtils.valueOrDefault(complaint.getProperty(
                            "time").toString(), ""));
                    detail.put("username", AppUtils.valueOrDefault(complaint
                            .getProperty("username").toString(), ""));
                    detail.put("photo", AppUtils.valueOrDefault(complaint
                            .getProperty("photo").toString(), ""));
                    detail.put("state", AppUtils.valueOrDefault(complaint
                            .getProperty("state").toString(), ""));
                    detail.put("isRead", AppUtils.valueOrDefault(complaint
                            .getProperty("isRead").toString(), ""));
                }

                // If the first reply has zero properties, detail is still null and nothing is
                // displayed.
                if (detail != null) {
                    showDetail();
                }
            }
        }
        return false;
    }

    private void showDetail() {
        nameText.setText(detail.get("username"));
        titleText.setText(detail.get("title"));
        timeText.setText(detail.get("time"));
        phoneText.setText(detail.get("tele_number"));
        contentText.setText(detail.get("detail"));

        String stateString = "";
        // State "0" shows both buttons, "1" shows only the have-done button, and "2" hides the
        // whole bottom bar; any other value just leaves the state text empty.
        if (state != null) {
            if (state.equals("0")) {
                stateString = getResources().getString(R.string.wei_chu_li);
                bottomLay.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                haveLine.setVisibility(View.VISIBLE);
                haveDoneButton.setVisibility(View.VISIBLE);
            } else if (state.equals("1")) {
                stateString = getResources().getString(R.string.chu_li_zhong);
                bottomLay.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                haveLine.setVisibility(View.GONE);
                haveDoneButton.setVisibility(View.VISIBLE);
            } else if (state.equals("2")) {
                stateString = getResources().getString(R.string.yi_chu_li);
                bottomLay.setVisibility(View.GONE);
            }
        }

        stateText.setText(stateString);

        photoUrls = new ArrayList<String>();
        String url = detail.get("photo");
        if (url != null) {
            // "a,b,c,d" splits into four URLs: a, b and c go to pic0, pic1 and pic2, while all
            // four go into photoUrls.
            String[] list = url.split(",");
            for (int i = 0; i < list.length; i++) {
                YImageView imageView = null;
                if (i == 0) {
                    imageView = pic0;
                } else if (i == 1) {
                    imageView = pic1;
                } else if (i == 2) {
                    imageView = pic2;
                }

                photoUrls.add(list[i]);

                // For indexes past 2, imageView stays null, so those URLs are kept for the large
                // view only.
                if (imageView != null) {
                    imageView.setImageControler(new ImageControl(imageView,
                            list[i]));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bComplaintDetail_done:
            // The done button submits "1" and the have-done button submits "2", the same codes as
            // the tabs in B_Complaint.
            submitState("1");
            break;
        case R.id.bComplaintDetail_haveDone:
            submitState("2");
            break;
        case R.id.bComplaintDetail_picLay:
        case R.id.bComplaintDetail_pic0:
        case R.id.bComplaintDetail_pic1:
        case R.id.bComplaintDetail_pic2:
            // Every picture area opens the same viewer with the whole URL list, not only the
            // tapped picture.
            Intent intent = new Intent(this, ShowBigPic.class);
            intent.putExtra("data", photoUrls);
            startActivity(intent);
            break;
        case R.id.topbar_back_lay:
        case R.id.topbar_back:
            // Only this path sets a result; B_Complaint reloads only when it sees 989.
            if (changed) {
                this.setResult(989);
            }
            this.finish();
            break;
        }
    }

    /**
     * markTo is the state to send, and the id comes from the launching intent. The loading dialog
     * stays up until getResult runs.
     */
    private void submitState(final String markTo) {
        if (AppUtils.isNetworkAvailable()) {
            showLoading();
            final String id = getIntent().getStringExtra("id");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UrlTools urlTools = new UrlTools();
                    // This activity is the callback; getResult moves its work onto the UI thread.
                    urlTools.setObtainXmlResult(B_ComplaintDetail.this);
                    urlTools.handleComplaint(id, markTo);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void getResult(final String result) {
        runOnUiThread(new Runnable() { public void run() {
        hideLoading();
        // Any other answer, null included, only closes the dialog and leaves the buttons as they
        // were.
        if (result != null && result.equals("1")) {
            changed = true;
            if (state != null) {
                // After a success from state "0", the done button and its divider are hidden and
                // the have-done button stays; from state "1", the whole bar is hidden.
                if (state.equals("0")) {
                    bottomLay.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    haveLine.setVisibility(View.GONE);
                    haveDoneButton.setVisibility(View.VISIBLE);
                } else if (state.equals("1")) {
                    bottomLay.setVisibility(View.GONE);
                }
            }
        }
        }});
    }
}
