/*
 * Adapter for merchant feedback, where each string map gives a title and a time. Each entry fills
 * a two-text row that is reused through a holder.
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
 * 商户端意见反馈列表adapter：标题和时间（"title"、"time"）；点击由列表页处理。
 */
public class ComplaintAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    /**
     * The list is kept by reference, so the list screen can add items and then call
     * notifyDataSetChanged.
     */
    public ComplaintAdapter(List<Map<String, String>> items, Context context) {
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
        // Always 0; only the position identifies an item.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplaintViewHolder holder;
        // Views are inflated and looked up only when there is no row to recycle.
        if (convertView == null) {
            holder = new ComplaintViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (ComplaintViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        holder.titleView.setText(item.get("title"));
        // The time is shown as the stored string, without any formatting.
        holder.subView.setText(item.get("time"));
        return convertView;
    }

    private static class ComplaintViewHolder {
        TextView titleView;
        TextView subView;
    }
}
