/*
 * Loads vote results for the current merchant and groups them for a list. The SOAP reply is read
 * as flat rows, each holding one item of one vote with its count. handleMessage folds the rows
 * into one VoteResultBigBean per vote_id, each holding VoteResultSmallBean entries and a running
 * total of their counts. The fetch runs on a worker thread and reaches the UI thread as message 0;
 * results backs the adapter and is loaded once from onCreate.
 */
package com.main.assistant.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.VoteResultAdapter;
import com.main.assistant.data.model.VoteResultBigBean;
import com.main.assistant.data.model.VoteResultSmallBean;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.VoteService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果
 *
 */
public class VoteResult extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private LinearLayout topbar_back_lay;
    private ImageView topbar_back;
    private TextView topbar_title;

    private ListView vote_result_list;
    /**
     * One entry per distinct vote_id, in the order each first appears in the reply.
     */
    private List<VoteResultBigBean> results;
    private VoteResultAdapter resultAdapter;

    private ProgressDialog dialog;
    /**
     * Constructed with the activity on the main thread, so handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_result);

        topbar_back_lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbar_back = (ImageView) findViewById(R.id.topbar_back);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        vote_result_list = (ListView) findViewById(R.id.vote_result_list);

        results = new ArrayList<VoteResultBigBean>();
        resultAdapter = new VoteResultAdapter(this, results);
        vote_result_list.setAdapter(resultAdapter);

        topbar_title.setText(getResources().getString(R.string.tou_piao_jie_guo));

        topbar_back_lay.setVisibility(View.VISIBLE);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_back_lay.setOnClickListener(this);
        topbar_back.setOnClickListener(this);

        loadResults();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closed before the switch, so any message ends the wait, including one carrying a null
        // reply.
        dismissProgress();
        switch (msg.what) {
            case 0:
                SoapObject node = (SoapObject) msg.obj;
                if (node != null) {
                    int size = node.getPropertyCount();
                    for (int i = 0; i < size; i++) {
                        SoapObject eachNode = (SoapObject) node.getProperty(i);
                        // Stays true when no existing group has this row's vote_id; in that case a
                        // new group is built after the scan.
                        boolean ifExist = true;

                        // Group vote_ids are unique, because a group is created only when this
                        // scan finds no match, so at most one pass of the loop matches.
                        for (int j = 0; j < results.size(); j++) {
                            if (results.get(j).getVote_id().equals(AppUtils.valueOrDefault(eachNode.getProperty("vote_id").toString(),""))) {
                                ifExist = false;
                                VoteResultBigBean bigBean = results.get(j);
                                List<VoteResultSmallBean> list = bigBean.getListBean();
                                // An empty count is taken as 0; any other text goes through
                                // Integer.parseInt.
                                String countStr = AppUtils.valueOrDefault(eachNode.getProperty("count").toString(),"");
                                int total = bigBean.getTotal();
                                int count = 0;
                                if (countStr.length() > 0) {
                                    count = Integer.parseInt(countStr);
                                }
                                // The total is the sum of the item counts. Example: rows (v1, a,
                                // 3), (v1, b, 2), (v2, c, 0) give group v1 with two items and
                                // total 5, and group v2 with one item and total 0.
                                bigBean.setTotal(total + count);
                                VoteResultSmallBean bean = new VoteResultSmallBean();
                                bean.setItem_name(AppUtils.valueOrDefault(eachNode.getProperty("item_name").toString(),""));
                                bean.setItem_id(AppUtils.valueOrDefault(eachNode.getProperty("item_id").toString(),""));
                                bean.setCount(count);
                                list.add(bean);
                            }
                        }

                        if (ifExist) {
                            // A group's name, publish and deadline values come from its first row;
                            // later rows for the same vote only add items and counts.
                            VoteResultBigBean bigBean = new VoteResultBigBean();
                            bigBean.setVote_id(AppUtils.valueOrDefault(eachNode.getProperty("vote_id").toString(),""));
                            bigBean.setVote_name(AppUtils.valueOrDefault(eachNode.getProperty("vote_name").toString(),""));
                            bigBean.setVote_publish(AppUtils.valueOrDefault(eachNode.getProperty("vote_publish").toString(),""));
                            bigBean.setVote_deadline(AppUtils.valueOrDefault(eachNode.getProperty("vote_deadline").toString(),""));
                            String countStr = AppUtils.valueOrDefault(eachNode.getProperty("count").toString(),"");
                            int count = 0;
                            if (countStr.length() > 0) {
                                count = Integer.parseInt(countStr);
                            }
                            // A new group starts its total at this first row's count.
                            bigBean.setTotal(0 + count);
                            List<VoteResultSmallBean> per_result_list = new ArrayList<VoteResultSmallBean>();
                            VoteResultSmallBean bean = new VoteResultSmallBean();
                            bean.setItem_name(AppUtils.valueOrDefault(eachNode.getProperty("item_name").toString(),""));
                            bean.setItem_id(AppUtils.valueOrDefault(eachNode.getProperty("item_id").toString(),""));
                            bean.setCount(count);
                            per_result_list.add(bean);
                            bigBean.setListBean(per_result_list);
                            results.add(bigBean);
                        }
                    }
                    // The adapter is notified once, after every row has been folded in.
                    resultAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    private void loadResults() {
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            // Read on the UI thread and captured as a final for the worker thread.
            final String marchants_id = SessionPrefs.getMarchantsId(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VoteService voteService = new VoteService();
                    SoapObject node = voteService.findAllResults(marchants_id);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = node;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            // When offline, no request is made and the list stays empty.
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back views are given this listener, so any click that reaches it closes the
        // screen.
        finish();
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
}
