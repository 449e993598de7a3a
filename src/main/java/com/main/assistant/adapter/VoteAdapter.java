/*
 * Lists votes from string maps, showing the "name" value as the row title and the "time" value as
 * its time. The holder is stored in the view tag when the row is inflated and read back on every
 * bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;

import java.util.List;
import java.util.Map;

/**
 * @package: com.main.assistant.adapter
 * @Description:投票适配器
 */

public class VoteAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> votes;

    public VoteAdapter(Context context, List<Map<String, String>> votes) {
        this.context = context;
        this.votes = votes;
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; row data is reachable only through the votes list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are always 0.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.vote_item, viewGroup, false);
            VoteViewHolder holder = new VoteViewHolder();
            holder.titleText = (TextView) itemView.findViewById(R.id.vote_item_title);
            holder.timeText = (TextView) itemView.findViewById(R.id.vote_item_time);
            itemView.setTag(holder);
        } else {
            itemView = view;
        }
        // Read from the tag for both new and recycled views, since it was tagged when inflated.
        VoteViewHolder holder = (VoteViewHolder) itemView.getTag();
        Map<String, String> map = votes.get(pos);
        // A null map leaves both texts as the recycled view had them. A missing key clears that
        // text to "" instead of showing null.
        if (map != null) {
            if (map.get("name") != null)
                holder.titleText.setText(map.get("name"));
            else holder.titleText.setText("");
            if (map.get("time") != null)
                holder.timeText.setText(map.get("time"));
            else holder.timeText.setText("");
        }
        return itemView;
    }

    private static class VoteViewHolder {
        private TextView titleText, timeText;
    }
}
