/*
 * Lists notices, each with a selection checkbox and a push control, and sends a chosen notice's
 * title to the server. Selection is written back into each row's map under "select", so the caller
 * can read the chosen rows from the same list it passed in. Tapping the push control opens a wait
 * dialog, and a background thread calls pushNotice. The result arrives through getResult, which
 * closes the dialog and posts the result to the handler, and handleMessage then shows a success or
 * failure toast. The progressDialog field is shared by these steps.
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

public class NoticeAdapter2 extends BaseAdapter implements Handler.Callback, UrlTools.BackXmlResult {
    private Context context;
    private ArrayList<Map<String, String>> notices;
    /**
     * Built with the constructor that takes no Looper, so it is bound to the Looper of the thread
     * that creates the adapter, and messages posted from getResult are handled there.
     */
    private Handler handler = new Handler(this);
    /**
     * Holds the open wait dialog, or null when none is showing.
     */
    private ProgressDialog progressDialog;

    public NoticeAdapter2(Context context, ArrayList<Map<String, String>> notices) {
        this.notices = notices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notices.size();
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
        NoticeViewHolder holder = null;
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_notice_adapter, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.b_notice_item_ck);
            holder.title = (TextView) convertView.findViewById(R.id.b_notice_item_name);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.b_notice_item_ckLay);
            holder.redPic = (TextView) convertView.findViewById(R.id.b_notice_item_redpic);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        final Map<String, String> notice = notices.get(position);

        if (notice != null) {
            // The map must hold non-null "select" and "isShow" values, since equals is called on
            // them. "select" is "-1" when the row is unchecked and holds the row's id otherwise.
            if (notice.get("select").equals("-1")) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }

            // "1" shows the checkbox layout; any other value hides it.
            if (notice.get("isShow").equals("1")) {
                holder.checkLayout.setVisibility(View.VISIBLE);
            } else {
                holder.checkLayout.setVisibility(View.GONE);
            }

            final String title = notice.get("tm");
            holder.title.setText(title);

            // Set on every bind so that a recycled checkbox writes to the map of the row it now
            // shows, not the row it was first bound to.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    if (box.isChecked()) {
                        // Checking stores the row's own "id" as the selection, and unchecking
                        // resets it to "-1", which matches the test above.
                        notice.put("select", notice.get("id"));
                    } else {
                        notice.put("select", "-1");
                    }
                }
            });

            // The title captured at bind time, the row's "tm" value, is the text that gets pushed.
            holder.redPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    sendNotice(title);
                }
            });
        }

        return convertView;
    }

    /**
     * Runs the network call on a new thread. When no network is reported, it shows a toast and
     * closes the dialog the click opened, so the wait dialog does not stay up.
     */
    private void sendNotice(final String notice) {
        if (AppUtils.isNetworkAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String userId = SessionPrefs.getMarchantsUserBId(context);
                    UrlTools tools = new UrlTools();
                    // Registers this adapter so the push result comes back through getResult.
                    tools.setObtainXmlResult(NoticeAdapter2.this);
                    //通知
                    tools.pushNotice(userId, notice);
                }
            }).start();
        } else {
            Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Creates a dialog only when none exists, so repeated taps do not stack dialogs. The dialog is
     * indeterminate and cannot be cancelled by the user.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(context, "", "请稍等...", true, false);
        }
    }

    /**
     * Clears the field after dismissing so the next showProgress creates a fresh dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static class NoticeViewHolder {
        private CheckBox checkBox;
        private TextView title;
        private LinearLayout checkLayout;
        private TextView redPic;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 0 marks the push result posted by getResult; other codes are ignored.
        if (msg.what == 0x0000) {
            String result = (String) msg.obj;
            if (result != null) {
                // The result must be an integer string, and 1 or more counts as success. A
                // non-numeric result counts as failure.
                int count = AppUtils.intOrDefault(result, 0);
                // For example, a result of "2" gives a count of 2 and the success toast, while "0"
                // gives the failure toast.
                if (count >= 1) {
                    Toast.makeText(context, "推送成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "推送失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "推送失败", Toast.LENGTH_LONG).show();
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void getResult(String result) {
        // Closes the wait dialog, then wraps the result in a message with code 0 so handleMessage
        // shows the toast on the handler's thread. A null result is still posted and is shown
        // there as a failure.
        dismissProgress();
        Message msg = new Message();
        msg.what = 0x0000;
        msg.obj = result;
        handler.sendMessage(msg);
    }


}
