/*
 * Binds maps to rows of the screens_item_two layout, showing "title" as the title and "time" as
 * the subtitle. The right-hand text and the button in that layout are never looked up, so they
 * keep the layout's defaults. Row views are reused through a cached holder.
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
 * 党建列表adapter：标题和时间（"title"、"time"）。
 */
public class WeixinyuanAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public WeixinyuanAdapter(Context context, List<Map<String, String>> items) {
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
        // Ids are always 0, so click handling elsewhere must use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeixinyuanViewHolder holder;
        if (convertView == null) {
            holder = new WeixinyuanViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (WeixinyuanViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        // Both values are read straight from the map. A missing key gives null, which leaves that
        // text view empty.
        holder.titleView.setText(item.get("title"));
        holder.subView.setText(item.get("time"));
        return convertView;
    }

    private static class WeixinyuanViewHolder {
        TextView titleView;
        TextView subView;
    }
}
