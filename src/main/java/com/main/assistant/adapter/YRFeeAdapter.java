/*
 * Binds YRFee.ChargeItemsBean entries to rows of the screens_item_two layout in the same
 * arrangement as YRBillAdapter: name as the title, description as the subtitle and amount on the
 * right. Only the bean type differs between the two, so a layout change has to be made in both.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.YRFee;

import java.util.List;

/**
 * 中联易软待缴费列表adapter：收费项名称、说明和金额（与 YRBillAdapter 同一行布局）。
 */
public class YRFeeAdapter extends BaseAdapter {

    private Context context;
    private List<YRFee.ChargeItemsBean> items;

    public YRFeeAdapter(Context context, List<YRFee.ChargeItemsBean> items) {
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
        // Ids are always 0, so any selection must be resolved by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YRFeeViewHolder holder;
        if (convertView == null) {
            holder = new YRFeeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            holder.rightView = (TextView) convertView.findViewById(R.id.tv_right_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (YRFeeViewHolder) convertView.getTag();
        }

        YRFee.ChargeItemsBean item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.subView.setText(item.getDesc());
        // The amount is passed through unformatted, so any formatting has to happen in the data
        // before it reaches the adapter.
        holder.rightView.setText(item.getAmount());
        return convertView;
    }

    private static class YRFeeViewHolder {
        TextView titleView;
        TextView subView;
        TextView rightView;
    }
}
