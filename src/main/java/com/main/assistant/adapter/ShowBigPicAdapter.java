/*
 * Fills an adapter view with large pictures, one per URL string. Each row holds a single
 * YImageView, and every bind attaches a new ImageControl for the URL at that position.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.ui.view.YImageView;

import java.util.List;

/**
 * @describe: 超市显示大图  适配器
 */
public class ShowBigPicAdapter extends BaseAdapter {
    /**
     * One entry per picture. The list is kept by reference and must not be null.
     */
    private List<String> urls;
    private Context context;

    public ShowBigPicAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class BigPicViewHolder {
        private YImageView picView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BigPicViewHolder holder;
        // A new row is inflated and tagged with its holder only when nothing is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.show_big_pic_item, parent, false);
            holder = new BigPicViewHolder();
            holder.picView = (YImageView) convertView
                    .findViewById(R.id.showBigPic_adapter_pic);
            convertView.setTag(holder);
        }

        // Read back for both new and recycled rows, since the block above sets the tag.
        holder = (BigPicViewHolder) convertView.getTag();
        // A null URL skips binding, so a recycled row keeps showing its previous picture.
        if (this.urls.get(position) != null) {
            String url = this.urls.get(position);
            if (url != null) {
                // A new controller on each bind ties the image to the current URL instead of the
                // one the recycled view last showed.
                ImageControl ic = new ImageControl(holder.picView, url);
                holder.picView.setImageControler(ic);
            }
        }

        return convertView;
    }

}
