/*
 * Binds repair request maps to rows of the screens_item_two layout: "title" as the title, "time"
 * as the subtitle and "username" on the right. Row views are reused through a cached holder. Item
 * clicks are not handled here, so the list screen reads the selected map through getItem.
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
 * 商户端报修列表adapter：标题、时间和报修人（"title"、"time"、"username"）；点击由列表页处理。
 */
public class RepairAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public RepairAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are always 0, so a click handler must use the position to reach the map.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepairViewHolder holder;
        if (convertView == null) {
            holder = new RepairViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            // The same layout also holds a button, but this adapter never looks it up, so the
            // button keeps whatever visibility the layout gives it.
            holder.rightView = (TextView) convertView.findViewById(R.id.tv_right_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (RepairViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        // A key missing from the map returns null, which leaves that text view empty.
        holder.titleView.setText(item.get("title"));
        holder.subView.setText(item.get("time"));
        holder.rightView.setText(item.get("username"));
        return convertView;
    }

    private static class RepairViewHolder {
        TextView titleView;
        TextView subView;
        TextView rightView;
    }
}
