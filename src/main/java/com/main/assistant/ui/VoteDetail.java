/*
 * Shows one vote's options as up to four mutually exclusive check boxes and submits the chosen
 * item. The vote_id extra drives a SOAP fetch on a worker thread, delivered as message 0, whose
 * rows fill items; populateOptions then puts the first four names on the boxes in order.
 * onCheckedChanged keeps at most one box checked and stores the matching item_id in choose.
 * submitVote sends choose with the session id on another thread, delivered as message 1. A reply
 * of "1" sets result code 995 and finishes, which makes Vote reload its list.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.VoteService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票详情
 *
 */
public class VoteDetail extends BaseActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout topbar_back_lay, topbar_function_lay;
    private ImageView topbar_back;
    private TextView topbar_title;
    private Button topbar_function;

    private LinearLayout vote_detail_line0, vote_detail_line1;
    private TextView vote_detail_title;
    /**
     * The box order F, S, T, For matches items indexes 0 to 3, both in populateOptions and in
     * onCheckedChanged.
     */
    private CheckBox vote_detail_chooseF, vote_detail_chooseS, vote_detail_chooseT, vote_detail_chooseFor;
    /**
     * Holds the item_id of the checked box, or "" when no box is checked. The submit thread reads
     * it as it stands.
     */
    private String choose = "";

    /**
     * Filled by handleMessage in server order; nothing in this class clears it.
     */
    private List<Map<String, String>> items;
    private ProgressDialog dialog;
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_detail);

        // loadDetail calls showProgress again. That second call does nothing because the dialog
        // field is already set.
        showProgress();

        topbar_back_lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbar_back = (ImageView) findViewById(R.id.topbar_back);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_function_lay = (LinearLayout) findViewById(R.id.topbar_function_lay);
        topbar_function = (Button) findViewById(R.id.topbar_function);
        vote_detail_line0 = (LinearLayout) findViewById(R.id.vote_detail_line0);
        vote_detail_line1 = (LinearLayout) findViewById(R.id.vote_detail_line1);
        vote_detail_title = (TextView) findViewById(R.id.vote_detail_title);
        vote_detail_chooseF = (CheckBox) findViewById(R.id.vote_detail_chooseF);
        vote_detail_chooseS = (CheckBox) findViewById(R.id.vote_detail_chooseS);
        vote_detail_chooseT = (CheckBox) findViewById(R.id.vote_detail_chooseT);
        vote_detail_chooseFor = (CheckBox) findViewById(R.id.vote_detail_chooseFor);

        topbar_title.setText(getResources().getString(R.string.tou_piao));
        topbar_function.setText(getResources().getString(R.string.submit));

        String title = getIntent().getStringExtra("title");
        vote_detail_title.setText(title);

        items = new ArrayList<Map<String, String>>();

        topbar_back_lay.setVisibility(View.VISIBLE);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_function_lay.setVisibility(View.VISIBLE);
        topbar_function_lay.setOnClickListener(this);
        topbar_function.setOnClickListener(this);
        topbar_back_lay.setOnClickListener(this);
        topbar_back.setOnClickListener(this);

        // All four boxes share one listener, which tells them apart by view id.
        vote_detail_chooseF.setOnCheckedChangeListener(this);
        vote_detail_chooseS.setOnCheckedChangeListener(this);
        vote_detail_chooseT.setOnCheckedChangeListener(this);
        vote_detail_chooseFor.setOnCheckedChangeListener(this);

        loadDetail();
    }

    private void loadDetail() {
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            // Read on the UI thread and captured for the worker; if the extra is absent,
            // getStringExtra yields null and that null is passed to the service.
            final String vote_id = getIntent().getStringExtra("vote_id");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VoteService voteService = new VoteService();
                    SoapObject node = voteService.findVoteDetail(vote_id);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = node;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_lay:
            case R.id.topbar_back:
                finish();
                break;
            case R.id.topbar_function_lay:
            case R.id.topbar_function:
                submitVote();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dismissProgress();
                SoapObject node = (SoapObject) msg.obj;
                // A null reply closes the dialog, leaves items empty and skips populateOptions.
                if (node != null) {
                    int size = node.getPropertyCount();
                    for (int i = 0; i < size; i++) {
                        SoapObject eachNode = (SoapObject) node.getProperty(i);
                        Map<String, String> map = new HashMap<String, String>();
                        // The server field item_name is stored under the key name, which
                        // populateOptions reads.
                        map.put("item_id", AppUtils.valueOrDefault(eachNode.getProperty("item_id").toString(),""));
                        map.put("name", AppUtils.valueOrDefault(eachNode.getProperty("item_name").toString(),""));
                        items.add(map);
                    }
                    // Called only after every row is added, so the width check sees the longest
                    // name.
                    populateOptions();
                }
                break;
            case 1:
                dismissProgress();
                // Message 1 carries the submit reply as a String.
                String res = (String) msg.obj;
                if (res != null) {
                    // Only "1" counts as success. Any other non-null string shows the failure
                    // toast and keeps the screen open, and a null reply only closes the dialog.
                    if (res.equals("1")) {
                        Toast.makeText(this, "您已成功投票", Toast.LENGTH_LONG).show();
                        // Result code 995 is the value Vote checks before reloading its list.
                        setResult(995);
                        finish();
                    } else {
                        Toast.makeText(this, "投票失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        return false;
    }

    private void submitVote() {
        if (AppUtils.isNetworkAvailable()) {
            // The worker reads the choose field when it runs, so it sends whatever box is checked
            // at that moment.
            showProgress();
            final String k = SessionPrefs.getId(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VoteService voteService = new VoteService();
                    String res = voteService.submitVote(k, choose);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = res;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    private void populateOptions() {
        int maxLength = 0;
        // Every name counts toward maxLength, but only indexes 0 to 3 are given a box; any further
        // items are not shown.
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i).get("name");
            int length = item.length();
            if (length > maxLength) {
                maxLength = length;
            }
            if (i == 0) {
                vote_detail_chooseF.setText(item);
                vote_detail_chooseF.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                vote_detail_chooseS.setText(item);
                vote_detail_chooseS.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                vote_detail_chooseT.setText(item);
                vote_detail_chooseT.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                vote_detail_chooseFor.setText(item);
                vote_detail_chooseFor.setVisibility(View.VISIBLE);
            }
        }

        // Display width in pixels minus 30. Each character of the longest name is counted as 10
        // pixels and compared with half of this width. Example: a 720-pixel display gives 690 and
        // a limit of 345, so a 35-character name (350) stacks both rows vertically, while 34
        // characters (340) keep them horizontal.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 30;
        if ((maxLength * 10) > (width / 2)) {
            vote_detail_line0.setOrientation(LinearLayout.VERTICAL);
            vote_detail_line1.setOrientation(LinearLayout.VERTICAL);
        }
    }


    private void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.show(this, "", "请稍等...", true, false);
        }
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reset on every event, so unchecking the only checked box leaves choose empty.
        choose = "";
        if(isChecked){
            // unchecking the other boxes re-enters this method and clears the choice, so it is set afterwards
            switch (buttonView.getId()) {
                case R.id.vote_detail_chooseF:
                    vote_detail_chooseS.setChecked(false);
                    vote_detail_chooseT.setChecked(false);
                    vote_detail_chooseFor.setChecked(false);
                    // Box F maps to items index 0, the same position populateOptions used for its
                    // label.
                    choose = items.get(0).get("item_id");
                    break;

                case R.id.vote_detail_chooseS:
                    // Example: with F checked, checking S calls F.setChecked(false), which
                    // re-enters with isChecked false and resets choose. T and For are already
                    // unchecked, so CompoundButton fires no event for them. Then choose becomes
                    // the item_id at index 1.
                    vote_detail_chooseF.setChecked(false);
                    vote_detail_chooseT.setChecked(false);
                    vote_detail_chooseFor.setChecked(false);
                    choose = items.get(1).get("item_id");
                    break;

                case R.id.vote_detail_chooseT:
                    vote_detail_chooseF.setChecked(false);
                    vote_detail_chooseS.setChecked(false);
                    vote_detail_chooseFor.setChecked(false);
                    choose = items.get(2).get("item_id");
                    break;

                case R.id.vote_detail_chooseFor:
                    vote_detail_chooseF.setChecked(false);
                    vote_detail_chooseS.setChecked(false);
                    vote_detail_chooseT.setChecked(false);
                    choose = items.get(3).get("item_id");
                    break;

                default:
                    break;
            }
        }
    }
}
