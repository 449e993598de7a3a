/*
 * Adapter for a featured service's offers, where each string map gives a name plus a start and end
 * time. Each offer fills a two-text row that is reused through a holder.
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
 * 特色服务优惠列表adapter：优惠名称和起止时间（"name"、"starttime"、"endtime"）。
 */
public class CharacteristicPreferentialAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public CharacteristicPreferentialAdapter(Context context, List<Map<String, String>> items) {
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
        // Always 0; there are no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharacteristicPreferentialViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            holder = new CharacteristicPreferentialViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (CharacteristicPreferentialViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        holder.titleView.setText(item.get("name"));
        // Start and end are joined with " 至 ", so start "a" and end "b" show as "a 至 b". A missing
        // value appears as "null".
        holder.subView.setText(item.get("starttime") + " 至 " + item.get("endtime"));
        return convertView;
    }

    private static class CharacteristicPreferentialViewHolder {
        TextView titleView;
        TextView subView;
    }
}
