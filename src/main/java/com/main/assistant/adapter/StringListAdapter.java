/*
 * Shows a list of strings, one TextView per row from config_item2, and reuses row views through a
 * StringViewHolder kept in each view's tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> items) {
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
        // Ids are the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringViewHolder stringViewHolder = null;
        if (convertView == null) {
            stringViewHolder = new StringViewHolder();
            // Inflated with a null root, so no parent supplies layout parameters for the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.config_item2, null);
            stringViewHolder.textView = (TextView) convertView.findViewById(R.id.item_t);
            convertView.setTag(stringViewHolder);
        } else {
            stringViewHolder = (StringViewHolder) convertView.getTag();
        }
        String name = items.get(position);
        // A null or whitespace-only entry such as "  " shows as empty text. Other strings are
        // shown untrimmed, so " a " keeps its spaces.
        if (name == null || name.trim().isEmpty()) {
            name = "";
        }
        stringViewHolder.textView.setText(name);
        return convertView;
    }

    private static class StringViewHolder {
        private TextView textView;
    }
}
