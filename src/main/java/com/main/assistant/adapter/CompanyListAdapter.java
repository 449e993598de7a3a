/*
 * Adapter for a company list, where each string map gives a company name and an address. Each
 * company fills a two-text row that is reused through a holder.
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
 * 企业列表adapter：企业名称和地址（"company"、"address"）。
 */
public class CompanyListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public CompanyListAdapter(Context context, List<Map<String, String>> items) {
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
        // Always 0; rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyListViewHolder holder;
        // Views are inflated and looked up once per new row; recycled rows read the holder from
        // the tag.
        if (convertView == null) {
            holder = new CompanyListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (CompanyListViewHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);
        holder.titleView.setText(item.get("company"));
        // A missing key leaves that line blank rather than failing.
        holder.subView.setText(item.get("address"));
        return convertView;
    }

    private static class CompanyListViewHolder {
        TextView titleView;
        TextView subView;
    }
}
