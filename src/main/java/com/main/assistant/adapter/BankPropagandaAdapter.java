/*
 * Adapter for a list of temporary keys, each a string map. Rows use a two-text layout and are
 * reused through a holder kept in the view's tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;

import java.util.List;
import java.util.Map;

/**
 * 临时钥匙列表adapter：每行显示楼幢、单元（"address_f"、"address_s"）和密码（"password"）。
 */
public class BankPropagandaAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> keys;

    public BankPropagandaAdapter(Context context, List<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes them
        // from its tag.
        if (convertView == null) {
            holder = new KeyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.passwordView = (TextView) convertView.findViewById(R.id.tv_right_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (KeyViewHolder) convertView.getTag();
        }
        Map<String, String> key = keys.get(position);
        // Building and unit are joined with one space. String concatenation turns a missing value
        // into "null", so building "A" with no unit shows "A null".
        holder.addressView.setText(key.get("address_f") + " " + key.get("address_s"));
        // The password is shown exactly as stored in the map.
        holder.passwordView.setText(key.get("password"));
        return convertView;
    }

    private static class KeyViewHolder {
        TextView addressView;
        TextView passwordView;
    }
}
