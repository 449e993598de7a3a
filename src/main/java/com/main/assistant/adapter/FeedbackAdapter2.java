/*
 * Binds a list of feedback records to list rows, showing each record's submission time and whether
 * it has been replied to. A row view is inflated only when no recycled view is offered. Its two
 * text views are cached in a holder stored as the view's tag, so later binds reuse the holder
 * instead of looking the views up again.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.B_handlemessage_m;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter2 extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, which the adapter reads on every count and
     * bind.
     */
    private List<B_handlemessage_m.DataBean> beans = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public FeedbackAdapter2(List<B_handlemessage_m.DataBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandleMessageViewHolder holder = null;
        if (convertView == null) {
            holder = new HandleMessageViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_b_handlemessage, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_item_b_handlemessage);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state_item_b_handlemessage);
            convertView.setTag(holder);
        } else {
            holder = (HandleMessageViewHolder) convertView.getTag();
        }

        B_handlemessage_m.DataBean bean = beans.get(position);

        String feedstate = bean.getFeedstate();

        // Turns a timestamp shaped as date, "T", then time with fractional seconds into date,
        // space, time, and keeps the first 19 characters, which ends at the seconds. The value
        // must be at least 19 characters long, or substring throws.
        holder.timeText.setText(bean.getSubmittime().replace("T", " ").substring(0, 19));

        // feedstate must be non-null because equals is called on it. "0" shows the unreplied text
        // and "1" the replied text; any other value leaves the text the view already held.
        if (feedstate.equals("0")) {
            holder.stateText.setText("未回复");
        } else if (feedstate.equals("1")) {
            holder.stateText.setText("已回复");
        }
        return convertView;
    }

    /**
     * Caches the row's two text views so findViewById runs only when a row is first inflated.
     */
    public static class HandleMessageViewHolder {
        TextView timeText, stateText;
    }
}
