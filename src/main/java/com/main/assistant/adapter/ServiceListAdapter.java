/*
 * Binds service item maps to single-text rows of the screens_item_text layout, showing the
 * "item_name" value of each map. Row views are reused through a cached holder, and the caller's
 * list is read live on every bind, so changes appear after notifyDataSetChanged.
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
 * 预约时可选的服务项目列表adapter，每行显示 "item_name"。
 */
public class ServiceListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public ServiceListAdapter(Context context, List<Map<String, String>> items) {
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
        // Ids are always 0, so selection code must work by position and read the map through
        // getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceListViewHolder holder;
        if (convertView == null) {
            holder = new ServiceListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_text, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (ServiceListViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        // Only "item_name" is displayed. Any other keys in the map stay reachable through getItem
        // for the screen that handles the choice.
        holder.textView.setText(item.get("item_name"));
        return convertView;
    }

    private static class ServiceListViewHolder {
        TextView textView;
    }
}
