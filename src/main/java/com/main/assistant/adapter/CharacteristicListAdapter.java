/*
 * Adapter for the featured-service shop list. Each CharacteristicListBean fills one image row with
 * its picture, name and phone number. Row views are reused through a holder kept in the tag.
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
import com.main.assistant.data.model.CharacteristicListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 特色服务商家列表adapter：商家图片、名称和电话。
 */
public class CharacteristicListAdapter extends BaseAdapter {

    private Context context;
    private List<CharacteristicListBean> items;

    /**
     * The list comes first and the context second. The list reference is kept rather than copied,
     * so later changes appear after notifyDataSetChanged.
     */
    public CharacteristicListAdapter(List<CharacteristicListBean> items, Context context) {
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
        CharacteristicListViewHolder holder;
        // The image row layout is inflated only when there is no view to reuse, and its holder is
        // stored as the tag for later calls.
        if (convertView == null) {
            holder = new CharacteristicListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_image, parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_pic_screensitem);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (CharacteristicListViewHolder) convertView.getTag();
        }

        CharacteristicListBean item = items.get(position);
        // ImageLoader is asked for this row's picture URL on every bind, so a recycled image view
        // is pointed at the new row's picture.
        ImageLoader.getInstance().displayImage(item.getPicUrl(), holder.photoView);
        holder.titleView.setText(item.getName());
        holder.subView.setText(item.getPhone());
        return convertView;
    }

    private static class CharacteristicListViewHolder {
        ImageView photoView;
        TextView titleView;
        TextView subView;
    }
}
