/*
 * Binds HalveFeeHis.TableBean records to rows of the item_lv_fixhis layout, one row per past
 * payment, showing the fee item name and the order record value. The holder caches both text views
 * so recycled rows skip the lookups, and the list is read live on every bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.HalveFeeHis;

import java.util.List;

/**
 * Shared-fee payment history, showing the fee name and order record time.
 */
public class HalveFeeHisAdapter extends BaseAdapter {

    private Context context;
    private List<HalveFeeHis.TableBean> items;

    public HalveFeeHisAdapter(Context context, List<HalveFeeHis.TableBean> items) {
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
        HalveFeeHisViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new HalveFeeHisViewHolder();
            // With the parent passed and false, the row gets its layout parameters from the list
            // but is not attached, because the list adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_fixhis, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fixhis);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_fixhis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HalveFeeHisViewHolder) convertView.getTag();
        }

        HalveFeeHis.TableBean halveHis = items.get(position);
        viewHolder.nameView.setText(halveHis.getHalve_Name());
        // The order record string is shown exactly as it comes from the model, with no parsing or
        // date formatting here.
        viewHolder.timeView.setText(halveHis.getHalve_OrderRecord());
        return convertView;
    }

    /**
     * The holder's fields are private, but the enclosing adapter can still read and write them,
     * because Java gives an outer class access to private members of its nested classes.
     */
    public static class HalveFeeHisViewHolder {
        private TextView nameView;
        private TextView timeView;
    }
}
