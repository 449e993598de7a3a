/*
 * Binds WaterHis.TableBean records to rows of the item_lv_electrichis layout, which is shared with
 * the electricity history list. Each row shows a fixed water-fee label and the record's success
 * value. Row views are reused through a cached holder.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.WaterHis;

import java.util.List;

/**
 * 水费缴费记录adapter，行布局与电费记录相同。
 */
public class WaterHisAdapter extends BaseAdapter {

    private Context context;
    private List<WaterHis.TableBean> items;

    public WaterHisAdapter(Context context, List<WaterHis.TableBean> items) {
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
        // Ids are always 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterHisViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new WaterHisViewHolder();
            // The ids looked up here belong to the electricity history layout, so renaming them
            // there also breaks this adapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_electrichis, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_elehis);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_elehis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterHisViewHolder) convertView.getTag();
        }

        WaterHis.TableBean waterHis = items.get(position);
        // The name column is a constant label, because every entry here is a water payment. No
        // field of the record is read for it.
        viewHolder.nameView.setText("水费");
        // The success value is shown as the raw string from the model, with no date parsing.
        viewHolder.timeView.setText(waterHis.getWaterFee_Success());
        return convertView;
    }

    public static class WaterHisViewHolder {
        private TextView nameView;
        private TextView timeView;
    }
}
