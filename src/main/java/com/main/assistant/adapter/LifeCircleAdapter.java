/*
 * Shows one text row per Shenghuoquan.TableBean, using the bean's business type as the title. Rows
 * are inflated once and reused through a holder kept in each row's tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.entity.Shenghuoquan;

import java.util.List;

/**
 * @describe: 发现 生活圈  适配器
 */
public class LifeCircleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Shenghuoquan.TableBean> tableItems;

    /**
     * The list is kept by reference and must not be null, because getCount and getView index into
     * it directly.
     */
    public LifeCircleAdapter(Context context, List<Shenghuoquan.TableBean> tableItems) {
        this.context = context;
        this.tableItems = tableItems;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.tableItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tableItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the title view so a recycled row is rebound without another findViewById lookup.
     */
    public static class LifeCircleViewHolder {
        TextView titleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeCircleViewHolder holder;
        // A new row is built only when the list has no recycled view to offer. Otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new LifeCircleViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_shenghuoquan, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_shenghuoquan);
            convertView.setTag(holder);
        } else {
            holder = (LifeCircleViewHolder) convertView.getTag();
        }
        // Every bind overwrites the title, so a recycled row never shows the text of the item it
        // held before.
        holder.titleView.setText(this.tableItems.get(position).getBusiness_Type());
        return convertView;
    }
}
