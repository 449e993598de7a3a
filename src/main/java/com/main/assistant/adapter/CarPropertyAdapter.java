/*
 * Fills each recycled row from a CarProperty. The payment name, name, price and state each go into
 * their own TextView, and any of them that is null leaves its view as it was.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.CarProperty;

import java.util.List;

public class CarPropertyAdapter extends BaseAdapter {
    private List<CarProperty> properties;
    private Context context;

    public CarPropertyAdapter(List<CarProperty> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Object getItem(int i) {
        return properties.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CarPropertyViewHolder holder;
        if (view == null) {
            holder = new CarPropertyViewHolder();
            // Inflating against the parent with attachToRoot false keeps the root layout
            // parameters from service_item_public_item without adding the row to the parent here.
            view = LayoutInflater.from(context).inflate(R.layout.service_item_public_item, viewGroup, false);
            holder.payName = (TextView) view.findViewById(R.id.tv_project_carproperty);
            holder.name = (TextView) view.findViewById(R.id.tv_name_carproperty);
            holder.total = (TextView) view.findViewById(R.id.tv_total_carproperty);
            holder.state = (TextView) view.findViewById(R.id.tv_state_carproperty);
            view.setTag(holder);
        } else {
            holder = (CarPropertyViewHolder) view.getTag();
        }
        CarProperty property = properties.get(i);
        String name = property.getName();
        // A null field skips setText, so a recycled row keeps the text the previous item put in
        // that view.
        if (name != null) {
            holder.name.setText(name);
        }
        String payName = property.getPayname();
        if (payName != null) {
            // A full-width colon is appended, so a payname of "Fee" shows as "Fee：".
            holder.payName.setText(payName + "：");
        }
        String price = property.getPrice();
        if (price != null) {
            // For a price of "120" the total reads "¥120" followed by the R.string.mei_yue text.
            holder.total.setText("¥" + price + context.getResources().getString(R.string.mei_yue));
        }
        String state = property.getState();
        if (state != null) {
            holder.state.setText(state);
        }
        return view;
    }

    private static class CarPropertyViewHolder {
        private TextView payName, name, total, state;
    }
}
