/*
 * Lists share items, each with a selection checkbox and a push control, and sends a chosen item's
 * title to the server. Selection is kept in each row's own map under "select", so the caller reads
 * the choices from the list it passed in. A tap on the push control opens a wait dialog and starts
 * a thread that calls pushShare. getResult then closes the dialog and posts the result to the
 * handler, and handleMessage shows a success or failure toast. The progressDialog field is shared
 * across these calls.
 */
package com.main.assistant.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.data.net.tools.UrlTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.tools.AppUtils;

import java.util.ArrayList;
import java.util.Map;

public class ShareAdapter extends BaseAdapter implements Handler.Callback, UrlTools.BackXmlResult {
    private Context context;
    private ArrayList<Map<String, String>> shares;
    /**
     * Bound to the Looper of the thread that constructs the adapter, so the result posted in
     * getResult is handled on that thread.
     */
    private Handler handler = new Handler(this);
    /**
     * The open wait dialog, or null when none is showing.
     */
    private ProgressDialog progressDialog;

    public ShareAdapter(Context context, ArrayList<Map<String, String>> shares) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder = null;
        if (convertView == null) {
            holder = new ShareViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_share_adapter, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.b_share_item_ck);
            holder.title = (TextView) convertView.findViewById(R.id.b_share_item_name);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.b_share_item_ckLay);
            holder.redPic = (TextView) convertView.findViewById(R.id.b_share_item_redpic);

            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }

        final Map<String, String> share = shares.get(position);

        if (share != null) {
            // "select" and "isShow" must be non-null in every map, since equals is called on them.
            // A "select" of "-1" means unchecked, and any other value is the row's id.
            if (share.get("select").equals("-1")) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }

            // "1" shows the checkbox layout; any other value hides it.
            if (share.get("isShow").equals("1")) {
                holder.checkLayout.setVisibility(View.VISIBLE);
            } else {
                holder.checkLayout.setVisibility(View.GONE);
            }

            final String title = share.get("tm");
            holder.title.setText(title);

            // Reattached on each bind so a recycled checkbox updates the map of the row it
            // currently shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    if (box.isChecked()) {
                        // Checking records this row's "id" as its selection, and unchecking puts
                        // back "-1", the value the bind code reads as unchecked.
                        share.put("select", share.get("id"));
                    } else {
                        share.put("select", "-1");
                    }
                }
            });

            // Pushes the "tm" title captured when this row was bound.
            holder.redPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    sendShare(title);
                }
            });
        }

        return convertView;
    }

    /**
     * Without a reported network, it shows a toast and closes the dialog opened by the click
     * instead of starting the thread.
     */
    private void sendShare(final String share) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String userId = SessionPrefs.getMarchantsUserBId(context);
                    UrlTools tools = new UrlTools();
                    // Registers this adapter so the push result is delivered to getResult.
                    tools.setObtainXmlResult(ShareAdapter.this);
                    tools.pushShare(userId, share);
                }
            }).start();
        } else {
            Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Creates the indeterminate, non-cancelable dialog only when the field is null, so a second
     * tap does not open another one.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, "", "请稍等...", true, false);
        }
    }

    /**
     * Nulls the field after dismissing so a later showProgress builds a new dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static class ShareViewHolder {
        private CheckBox checkBox;
        private TextView title;
        private LinearLayout checkLayout;
        private TextView redPic;
    }

    @Override
    public void getResult(String result) {
        // Closes the wait dialog and forwards the result with code 0 to the handler. A null result
        // is forwarded too and ends as the failure toast.
        dismissProgress();
        Message msg = new Message();
        msg.what = 0x0000;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only code 0, the push result, is handled.
        if (msg.what == 0x0000) {
            String result = (String) msg.obj;
            if (result != null) {
                // The result should parse as an integer; 1 or more means success, and a non-numeric
                // string counts as failure.
                int count = AppUtils.intOrDefault(result, 0);
                // For example, a result of "1" gives the success toast, and "0" gives the failure
                // toast.
                if (count >= 1) {
                    Toast.makeText(context, "推送成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "推送失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "推送失败", Toast.LENGTH_LONG).show();
            }
        }
        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }
}
