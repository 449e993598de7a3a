/*
 * Shows one text line per map in a list, taken from that map's "name" entry. Rows are inflated
 * against the parent without being attached, and a holder tagged on the row keeps the text view so
 * recycled rows skip the lookup.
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

public class MapListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> items;


    public MapListAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PatrolViewHolder holder = null;
        if (convertView == null) {
            holder = new PatrolViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_patrol_adapter, viewGroup, false);
            holder.name = (TextView) convertView.findViewById(R.id.bPatrolAdapter_name);

            convertView.setTag(holder);
        } else {
            holder = (PatrolViewHolder) convertView.getTag();
        }
        // The text comes from the "name" key of the map at this index; a map without that key
        // gives null.
        holder.name.setText(items.get(i).get("name"));
        return convertView;
    }


    private static class PatrolViewHolder {

        TextView name;


    }
}
