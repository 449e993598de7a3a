/*
 * Binds Water.TableBean records to rows of the item_lv_fix layout, showing payer name, a fixed
 * water-fee label, the payable amount and the payment state. The holder caches the four text views
 * so recycled rows skip the lookups. The caller's list is read on every getCount and getView call.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.Water;

import java.util.List;

/**
 * 水费列表adapter，行布局与固定费用列表相同。
 */
public class WaterAdapter extends BaseAdapter {

    private List<Water.TableBean> items;
    private Context context;

    public WaterAdapter(List<Water.TableBean> items, Context context) {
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
        // Ids are always 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WaterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_fix, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_fix);
            viewHolder.projectView = (TextView) convertView.findViewById(R.id.tv_project_fix);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price_fix);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state_fix);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterViewHolder) convertView.getTag();
        }

        Water.TableBean water = items.get(position);
        viewHolder.nameView.setText(water.getVname());
        // The project column holds a constant label, because every record in this list is a water
        // fee. That column comes from the bean in the shared-fee adapter.
        viewHolder.projectView.setText("水费");
        // Concatenation turns the payable amount into text with the currency character appended,
        // so 35.5 is shown as 35.5 followed by that character.
        viewHolder.priceView.setText(water.getWaterFee_Payable() + "元");
        // Only the exact string "1" counts as paid. Any other value, or null, shows as unpaid, and
        // because the literal is on the left, a null state does not throw.
        viewHolder.stateView.setText("1".equals(water.getWaterFee_State()) ? "已缴费" : "未缴费");
        return convertView;
    }

    private static class WaterViewHolder {
        private TextView nameView;
        private TextView projectView;
        private TextView priceView;
        private TextView stateView;
    }
}
