/*
 * Shows the list of votes for the current session and merchant. The list is fetched over SOAP on a
 * worker thread and handed back to the UI thread as Handler message 0. Each reply row becomes a
 * string map appended to voteList, which backs the adapter. Tapping a row opens VoteDetail when
 * its isvote flag is "0", and shows a notice dialog otherwise. The top-bar function button opens
 * VoteResult. When VoteDetail comes back with result code 995, the list is cleared and fetched
 * again, because handleMessage only appends.
 */
package com.main.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.adapter.VoteAdapter;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.VoteService;
import com.main.assistant.tools.AppUtils;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票业务模块
 *
 */
public class Vote extends BaseActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout topbar_back_lay, topbar_function_lay;
    private ImageView topbar_back;
    private TextView topbar_title;
    private Button topbar_function;

    private ListView vote_list;
    /**
     * Backing list shared with voteAdapter. It is created once and then changed in place
     * (appended, cleared) with the adapter notified each time, so the adapter keeps the same
     * instance.
     */
    private List<Map<String, String>> voteList;
    private VoteAdapter voteAdapter;

    /**
     * Only one progress dialog exists at a time: showProgress creates it only while this is null,
     * and dismissProgress sets it back to null.
     */
    private ProgressDialog dialog;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to that looper
     * and handleMessage runs on the UI thread even though messages are sent from worker threads.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote);

        topbar_back_lay = (LinearLayout) findViewById(R.id.topbar_back_lay);
        topbar_back = (ImageView) findViewById(R.id.topbar_back);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_function_lay = (LinearLayout) findViewById(R.id.topbar_function_lay);
        topbar_function = (Button) findViewById(R.id.topbar_function);
        vote_list = (ListView) findViewById(R.id.vote_list);

        voteList = new ArrayList<Map<String, String>>();
        voteAdapter = new VoteAdapter(this, voteList);
        vote_list.setAdapter(voteAdapter);
        vote_list.setOnItemClickListener(this);

        String title = getIntent().getStringExtra("title");
        topbar_title.setText(title);
        topbar_function.setText(getResources().getString(R.string.jie_guo));

        topbar_back_lay.setVisibility(View.VISIBLE);
        topbar_title.setVisibility(View.VISIBLE);
        topbar_function_lay.setVisibility(View.VISIBLE);
        topbar_function.setVisibility(View.VISIBLE);
        topbar_back_lay.setOnClickListener(this);
        topbar_back.setOnClickListener(this);
        topbar_function_lay.setOnClickListener(this);
        topbar_function.setOnClickListener(this);

        loadVotes();
    }

    private void loadVotes() {
        // When offline, no thread starts; the toast is shown, and dismissProgress does nothing
        // unless a dialog is already open.
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            // Session values are read here on the UI thread and captured as finals for the worker
            // thread.
            final String k = SessionPrefs.getId(this);
            final String marchants_id = SessionPrefs.getMarchantsId(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VoteService voteService = new VoteService();
                    // Blocking network call kept off the UI thread. Whatever it returns, including
                    // null, is posted as message 0.
                    org.ksoap2.serialization.SoapObject node = voteService.findAllVotes(k, marchants_id);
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
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dismissProgress();
                // A null reply only closes the dialog and leaves the list as it was.
                SoapObject node = (SoapObject) msg.obj;
                if (node != null) {
                    int size = node.getPropertyCount();
                    for (int i = 0; i < size; i++) {
                        // Each child is read as one record. The server fields vote_name and
                        // vote_deadline are stored under the keys name and time, and onItemClick
                        // later reads the keys isvote, name and vote_id.
                        SoapObject eachNode = (SoapObject) node.getProperty(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("vote_id", AppUtils.valueOrDefault(eachNode.getProperty("vote_id").toString(),""));
                        map.put("name", AppUtils.valueOrDefault(eachNode.getProperty("vote_name").toString(),""));
                        map.put("time", AppUtils.valueOrDefault(eachNode.getProperty("vote_deadline").toString(),""));
                        map.put("isvote", AppUtils.valueOrDefault(eachNode.getProperty("isvote").toString(),""));
                        // Rows are appended, never replacing earlier ones, so loading twice
                        // without clearing would list every vote twice.
                        voteList.add(map);
                    }
                    voteAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes voteList directly, because the adapter was built on this same list.
        Map<String, String> item = voteList.get(position);
        if (item != null) {
            String isvote = item.get("isvote");
            // A missing flag does nothing. "0" opens the detail screen with the vote's name and
            // id, and any other value shows the dialog.
            if (isvote != null) {
                if (isvote.equals("0")) {
                    Intent intent = new Intent(this, VoteDetail.class);
                    intent.putExtra("title", item.get("name"));
                    intent.putExtra("vote_id", item.get("vote_id"));
                    startActivityForResult(intent, 995);
                } else {
                    showAlreadyVotedDialog();
                }
            }
        }
    }

    private void showAlreadyVotedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wen_xin_ti_shi));
        builder.setMessage(getResources().getString(R.string.nin_yi_tou_piao_qing_nai_xin_deng));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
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
                // Started with request code 404. onActivityResult ignores request codes and reacts
                // only to result code 995.
                startActivityForResult(new Intent(this, VoteResult.class), 404);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. VoteDetail sets 995 after the server accepts a vote,
        // while leaving it by the back button returns the default code, so the list is left alone.
        // The list is cleared and the adapter notified before reloading because handleMessage
        // appends.
        if (resultCode == 995) {
            voteList.clear();
            voteAdapter.notifyDataSetChanged();
            loadVotes();
        }
    }

    private void showProgress() {
        if (dialog == null) {
            // Indeterminate and not cancelable, so it stays on screen until dismissProgress runs.
            dialog = ProgressDialog.show(this, "", "请稍等...", true, false);
        }
    }

    private void dismissProgress() {
        // Clearing the field lets the next showProgress build a fresh dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
