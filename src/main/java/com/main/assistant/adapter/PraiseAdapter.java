/*
 * Shows praise rows (name, duty, count, photo and a praise checkbox) from a list of maps and lets
 * the user praise someone or withdraw a praise. A checkbox tap flips the box at once. praise or
 * cancelPraise then shows a shared progress dialog and calls PraiseApi on a new thread, which
 * posts the reply string to handler with the row position in arg1. handleMessage closes the
 * dialog, updates that row's "issign" and "count" on success, and calls notifyDataSetChanged so
 * every row is rebound from the maps.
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
import android.widget.TextView;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.service.PraiseApi;
import com.main.assistant.tools.AppUtils;
import com.main.assistant.ui.view.YImageView;

import java.util.List;
import java.util.Map;

public class PraiseAdapter extends BaseAdapter implements Handler.Callback {

    private Context context;
    private List<Map<String, String>> data;
    /**
     * Created with this adapter as its callback, so replies from the worker threads are handled by
     * handleMessage on the looper of the thread that built the adapter.
     */
    private Handler handler;

    /**
     * Non-null from showProgress until dismissProgress runs; a second request started in between
     * reuses it instead of stacking another dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the first checkbox tap and never cleared, so after any tap a row rebinds its photo
     * only when the view last showed a different photo.
     */
    private boolean hasClicked;//点击后不再重新加载头像

    public PraiseAdapter(Context context, List<Map<String, String>> data) {
        super();
        handler = new Handler(this);
        this.context = context;
        this.data = data;
        hasClicked = false;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sq_praise_item, parent, false);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.sq_praise_item_name);
            viewHolder.dutyView = (TextView) convertView.findViewById(R.id.sq_praise_item_duty);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.sq_praise_item_coun);
            viewHolder.photoView = (YImageView) convertView.findViewById(R.id.sq_praise_item_pic);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.sq_praise_item_check);

            convertView.setTag(viewHolder);
        }

        final Map<String, String> map = data.get(position);
        if (map != null) {
            if (map.get("name") != null) {
                viewHolder.nameView.setText(map.get("name"));
            }
            if (map.get("duty") != null) {
                viewHolder.dutyView.setText(map.get("duty"));
            }
            if (map.get("count") != null) {
                viewHolder.countView.setText(map.get("count"));
            }
            // An "issign" of "0" leaves the box unchecked and any other value checks it; a missing
            // value leaves whatever a recycled view last showed.
            if (map.get("issign") != null) {
                if (map.get("issign").equals("0")) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
            }
            // photoUrl records the URL last bound to this view, so after a tap the comparison can
            // skip reloading the same photo.
            if (map.get("photo") != null && (!hasClicked || !map.get("photo").equals(viewHolder.photoUrl))) {
                ImageControl imageControl = new ImageControl(viewHolder.photoView, map.get("photo"));
                viewHolder.photoView.setImageControler(imageControl);
                viewHolder.photoUrl = map.get("photo");
            }

            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is set to its target state before the request is sent. The rebind
                    // after the reply restores it from "issign", so a failed praise shows
                    // unchecked again. "praise_r_id" is what gets passed as userId.
                    String signValue = map.get("issign");
                    hasClicked = true;
                    if (signValue.equals("0")) {
                        ((CheckBox) v).setChecked(true);
                        praise(map.get("praise_r_id"), position);
                    } else {
                        ((CheckBox) v).setChecked(false);
                        cancelPraise(map.get("praise_r_id"), position);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0 is a praise reply and 1 a cancel reply; arg1 is the position captured when
        // the tap was made.
        switch (msg.what) {
            case 0:
                dismissProgress();
                String message = (String) msg.obj;
                int position = msg.arg1;
                if (message != null) {
                    Map<String, String> map = data.get(position);
                    // Reply "2" means today's praise votes are used up, "1" means success and
                    // anything else means failure; only "1" changes the row. On success "issign"
                    // becomes "1" and the count grows by one, so "7" becomes "8".
                    if (message.equals("2")) {
                        Toast.makeText(context, "今日点赞票数已用完。", Toast.LENGTH_SHORT).show();
                    } else if (message.equals("1")) {
                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                        map.put("issign", "1");
                        int oldCount = Integer.parseInt(map.get("count")) + 1;
                        map.put("count", oldCount + "");
                    } else {
                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                    }

                    data.set(position, map);
                    notifyDataSetChanged();
                }
                break;
            case 1:
                dismissProgress();
                String s = (String) msg.obj;
                position = msg.arg1;
                // A null reply changes nothing and skips the rebind.
                if (s != null) {
                    Map<String, String> map = data.get(position);
                    if (s.equals("1")) {
                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        map.put("issign", "0");
                        // The count never drops below zero: "3" becomes "2", while "0" stays "0".
                        int oldCount = Integer.parseInt(map.get("count"));
                        if (oldCount > 0) {
                            oldCount = oldCount - 1;
                        }
                        map.put("count", oldCount + "");
                    } else {
                        Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                    }

                    data.set(position, map);
                    notifyDataSetChanged();
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void praise(final String userId, final int position) {
        // Without a network, no thread starts and no dialog is shown, so the checkbox keeps the
        // state set by the tap.
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both ids are read from the session prefs on the worker thread, and the
                    // merchant id read alongside them is sent to praiseWithLimit too.
                    String myUserId = SessionPrefs.getId(context);
                    String marchantsId = SessionPrefs.getMarchantsId(context);
                    String praiseWithLimit = new PraiseApi().praiseWithLimit(myUserId, userId, marchantsId);
                    Message message = new Message();
                    message.obj = praiseWithLimit;
                    message.what = 0;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    private void cancelPraise(final String userId, final int position) {
        if (AppUtils.isNetworkAvailable()) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String myUserId = SessionPrefs.getId(context);
                    // Unlike praise, the cancel request sends no merchant id.
                    String cancelPraise = new PraiseApi().cancelPraise(myUserId, userId);
                    Message message = new Message();
                    message.obj = cancelPraise;
                    message.what = 1;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            // The dialog is indeterminate and not cancelable, so it stays up until dismissProgress
            // runs from handleMessage or from the no-network path.
            progressDialog = ProgressDialog.show(context, "", "请稍等...", true, false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress create a fresh dialog.
            progressDialog = null;
        }
    }

    private static class ViewHolder {
        private TextView nameView, dutyView, countView;
        private YImageView photoView;
        private CheckBox checkBox;
        private String photoUrl;
    }
}
