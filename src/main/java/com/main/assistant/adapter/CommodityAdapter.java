/*
 * Adapter for the store's goods list. Each HashMap fills an image row with picture, title,
 * supplier and price. Rows are reused through a holder kept in the tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区商超商品列表adapter：商品图片、名称、供应商和价格（"photo"、"tm"、"gysname"/"gys_name"、"price"）。
 */
public class CommodityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read live, so the caller can add rows and then call
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> items;

    public CommodityAdapter(Context context, ArrayList<HashMap<String, String>> items) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityViewHolder holder;
        // Only new rows inflate the layout; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new CommodityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_image, parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_pic_screensitem);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            holder.rightView = (TextView) convertView.findViewById(R.id.tv_right_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (CommodityViewHolder) convertView.getTag();
        }

        HashMap<String, String> item = items.get(position);
        ImageLoader.getInstance().displayImage(item.get("photo"), holder.photoView);
        holder.titleView.setText(item.get("tm"));
        // The supplier comes from "gysname" when present and from "gys_name" otherwise, so rows
        // using either key show it. If both are missing, the line is blank.
        holder.subView.setText(item.get("gysname") != null ? item.get("gysname") : item.get("gys_name"));
        // The price is prefixed with the yuan sign. For "12.5" the row shows "¥12.5", and a
        // missing price shows "¥null".
        holder.rightView.setText("¥" + item.get("price"));
        return convertView;
    }

    private static class CommodityViewHolder {
        ImageView photoView;
        TextView titleView;
        TextView subView;
        TextView rightView;
    }
}
