/*
 * Lists fixed-charge history entries, one row per table bean. Each row shows the entry's charge
 * name, with its order record as the time text. Rows are reused through a holder kept in the view
 * tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.FixHis;

import java.util.List;

public class FixHisAdapter extends BaseAdapter {

    private Context context;
    private List<FixHis.TableBean> items;

    public FixHisAdapter(Context context, List<FixHis.TableBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for each position, so entries are reached only through the list passed to
        // the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixHisViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new FixHisViewHolder();
            // Inflated against the parent without attaching, so the parent's layout params apply
            // to the row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_fixhis, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fixhis);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_fixhis);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (FixHisViewHolder) convertView.getTag();
        }

        FixHis.TableBean fixHis = items.get(position);
        // A null entry skips binding, leaving a recycled row's old texts in place.
        if (fixHis != null) {
            viewHolder.nameView.setText(fixHis.getFixed_ChargesName());
            viewHolder.timeView.setText(fixHis.getFixed_OrderRecord());
        }

        return convertView;
    }

    public static class FixHisViewHolder {
        private TextView nameView;
        private TextView timeView;
    }
}
