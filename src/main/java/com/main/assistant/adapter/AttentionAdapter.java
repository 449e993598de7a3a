/*
 * List adapter for followed shops, where each row is a string map. "photo", "shopname" and "riqi"
 * fill the image, name and date, and "isSelect" drives a check box. Checking or unchecking writes
 * "1" or "-1" back into the same map, so the caller can read the selection from its own list.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的关注列表adapter：商家图片、名称、关注日期；勾选框把行的 "isSelect" 设为 "1"，取消勾选还原为 "-1"。
 */
public class AttentionAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public AttentionAdapter(Context context, List<Map<String, String>> items) {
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
        // Always 0; rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionViewHolder holder;
        // The layout is inflated and its children looked up only for a new row. The check box is
        // made visible then, so recycled rows keep it shown.
        if (convertView == null) {
            holder = new AttentionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_image, parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_pic_screensitem);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_screensitem);
            holder.selectBox.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (AttentionViewHolder) convertView.getTag();
        }

        final Map<String, String> attention = items.get(position);
        ImageLoader.getInstance().displayImage(attention.get("photo"), holder.photoView);
        holder.nameView.setText(attention.get("shopname"));
        holder.timeView.setText(attention.get("riqi"));
        // The old listener is removed before setChecked. Otherwise, on a recycled row, setting the
        // new state would fire the previous row's listener and write into that row's map.
        holder.selectBox.setOnCheckedChangeListener(null);
        // Any value other than "-1" shows as checked, including a missing key: a null value makes
        // the equals test false, so the box is checked.
        holder.selectBox.setChecked(!"-1".equals(attention.get("isSelect")));
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the map captured for this position, which changes the caller's list
                // in place.
                attention.put("isSelect", isChecked ? "1" : "-1");
            }
        });
        return convertView;
    }

    private static class AttentionViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView timeView;
        CheckBox selectBox;
    }
}
