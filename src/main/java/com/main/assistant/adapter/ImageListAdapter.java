/*
 * Renders shop entries held as string maps into rows with a photo, shop name, city, area, small
 * category and distance. Each map is read by fixed keys ("shopname", "area", "small_cate",
 * "distance", "city", "photo"). A missing key yields null, which TextView.setText shows as empty
 * text. The photo value goes to a fresh ImageControl that is attached to the row's YImageView on
 * each bind.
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
import com.main.assistant.image.ImageControl;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.Map;

public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> items;

    public ImageListAdapter(Context context, ArrayList<Map<String, String>> items) {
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
        // Ids are the row positions, so an id names a row only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder imageViewHolder = null;
        if (convertView == null) {
            imageViewHolder = new ImageViewHolder();
            // Inflated with a null root, so no parent supplies layout parameters for the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_image, null);
            imageViewHolder.photo = (YImageView) convertView.findViewById(R.id.photo);
            imageViewHolder.shopName = (TextView) convertView.findViewById(R.id.shopname);
            imageViewHolder.city = (TextView) convertView.findViewById(R.id.tv_blist_city);
            imageViewHolder.status = (ImageView) convertView.findViewById(R.id.status);
            imageViewHolder.area = (TextView) convertView.findViewById(R.id.area);
            imageViewHolder.smallCate = (TextView) convertView.findViewById(R.id.small_cate);
            imageViewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(imageViewHolder);
        } else {
            imageViewHolder = (ImageViewHolder) convertView.getTag();
        }
        // Every text view is written on each bind, present key or not, so a recycled row never
        // keeps text from an earlier map.
        Map<String, String> sMap = items.get(position);
        imageViewHolder.shopName.setText(sMap.get("shopname"));
        imageViewHolder.area.setText(sMap.get("area"));
        imageViewHolder.smallCate.setText(sMap.get("small_cate"));
        imageViewHolder.distance.setText(sMap.get("distance"));
        imageViewHolder.city.setText(sMap.get("city"));
        String photo = sMap.get("photo");
        ImageControl control = new ImageControl(imageViewHolder.photo, photo);//传入photo后重新生成一个imageControl对象，给控件设置不同的ImageControl对象，
        // A new control is set on every bind, including recycled rows, so the YImageView is given
        // the current row's photo value rather than the value of the row it showed before.
        imageViewHolder.photo.setImageControler(control);
        return convertView;
    }

    private static class ImageViewHolder {
        private YImageView photo;
        private TextView shopName;
        private ImageView status;
        private TextView city;
        private TextView area;
        private TextView smallCate;
        private TextView distance;
    }
}
