/*
 * Binds YRAddress.DataSetBean.TableBean records to rows of the screens_item_two layout, showing
 * the house ID as the title and the area ID as the subtitle. Row views are reused through a cached
 * holder, and the caller's list is read live, so the screen picks the chosen record through
 * getItem by position.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.YRAddress;

import java.util.List;

/**
 * 中联易软房屋选择列表adapter：房屋ID和小区ID。
 */
public class YRAddressAdapter extends BaseAdapter {

    private Context context;
    private List<YRAddress.DataSetBean.TableBean> items;

    public YRAddressAdapter(Context context, List<YRAddress.DataSetBean.TableBean> items) {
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
        // Ids are always 0, so the chosen entry must be found by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YRAddressViewHolder holder;
        if (convertView == null) {
            holder = new YRAddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (YRAddressViewHolder) convertView.getTag();
        }

        YRAddress.DataSetBean.TableBean item = items.get(position);
        // Raw identifiers are shown as the row text. No display name is looked up for them.
        holder.titleView.setText(item.getHouseID());
        holder.subView.setText(item.getAreaID());
        return convertView;
    }

    private static class YRAddressViewHolder {
        TextView titleView;
        TextView subView;
    }
}
