/*
 * Binds a list of string maps to list rows, one row per map, showing only each map's "title"
 * value. Rows are recycled: on first inflation a holder with the looked-up text view is stored as
 * the view's tag, and later calls read it back instead of searching the view again.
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

public class ActivityAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;
    private LayoutInflater inflater;


    public ActivityAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        ActivityViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ActivityViewHolder();
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.activity, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title_activity);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ActivityViewHolder) convertView.getTag();
        }
        // A map without a "title" key passes null to setText.
        Map<String, String> map = items.get(position);
        viewHolder.titleView.setText(map.get("title"));

        return convertView;
    }

    public static class ActivityViewHolder {
        TextView titleView;
    }
}
