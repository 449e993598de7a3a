/*
 * Adapter for electricity bills. Each Electric.TableBean fills the fixed-fee row layout with a
 * name, the fixed label "电费", the amount payable in yuan and a paid state. Rows are reused through
 * a holder kept in the tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.Electric;

import java.util.List;

/**
 * 电费列表adapter，行布局与固定费用列表相同。
 */
public class ElectricAdapter extends BaseAdapter {

    private List<Electric.TableBean> items;
    private Context context;

    public ElectricAdapter(List<Electric.TableBean> items, Context context) {
        this.items = items;
        this.context = context;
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
        ElectricViewHolder viewHolder;
        // Only a new row inflates the layout and looks up its four text views.
        if (convertView == null) {
            viewHolder = new ElectricViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_fix, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fix);
            viewHolder.projectView = (TextView) convertView.findViewById(R.id.tv_project_fix);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price_fix);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state_fix);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ElectricViewHolder) convertView.getTag();
        }

        Electric.TableBean electric = items.get(position);
        viewHolder.nameView.setText(electric.getVname());
        viewHolder.projectView.setText("电费");
        // "元" is appended to the amount, so "30" shows as "30元".
        viewHolder.priceView.setText(electric.getElectricity_Payable() + "元");
        // Only the state string "1" counts as paid. Anything else, including null, shows as
        // unpaid.
        viewHolder.stateView.setText("1".equals(electric.getElectricity_State()) ? "已缴费" : "未缴费");
        return convertView;
    }

    private static class ElectricViewHolder {
        private TextView nameView;
        private TextView projectView;
        private TextView priceView;
        private TextView stateView;
    }
}
