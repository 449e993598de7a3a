/*
 * Lists electricity history entries, one row per table bean. Each row has a fixed "电费" label and
 * uses the entry's electricity success value as its time text. Row views are reused through a
 * holder stored in the view tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ElectricHis;

import java.util.List;

/**
 * 电费充值记录适配器
 */
public class ElectricHisAdapter extends BaseAdapter {

    private Context context;
    private List<ElectricHis.TableBean> items;

    public ElectricHisAdapter(Context context, List<ElectricHis.TableBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ElectricHisViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ElectricHisViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // adding the view, since the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_electrichis, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_elehis);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_elehis);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ElectricHisViewHolder) convertView.getTag();
        }

        ElectricHis.TableBean eHis = items.get(position);
        // A null entry skips binding, so a recycled row keeps the texts of whatever entry it last
        // showed.
        if (eHis != null) {
            // The label is the same on every row; only the time column varies per entry.
            viewHolder.nameView.setText("电费");
            viewHolder.timeView.setText(eHis.getElectricity_Success());
        }

        return convertView;
    }


    public static class ElectricHisViewHolder {
        private TextView nameView;
        private TextView timeView;

    }
}
