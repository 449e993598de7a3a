/*
 * Binds a list of message maps to rows that show each message's "title" and its "riqi" value as
 * the time.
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

public class SystemMessageAdapter extends BaseAdapter {
    private List<Map<String, String>> items;
    private Context context;

    public SystemMessageAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem, which returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views come back from the list for reuse with their ViewHolder kept in the tag, so
        // the two TextViews are looked up only once.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.system_message_item_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.system_message_item_time);

            convertView.setTag(viewHolder);
        }

        Map<String, String> map = items.get(position);
        // A null map, or a null title or time, leaves the text a recycled view last showed.
        if (map != null) {
            String title = map.get("title");
            if (title != null) viewHolder.titleView.setText(title);

            // The time text is shown as stored, with no parsing or formatting.
            String time = map.get("riqi");
            if (time != null) viewHolder.timeView.setText(time);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
