/*
 * Lists notice entries with a title and a time, and marks the entries that still have unread
 * items. The unread list is loaded from push preferences when the adapter is built. Each bind
 * checks whether the row's "id" matches the type id of any unread entry and shows or hides the
 * new-message marker to match. Rows are recycled through a tagged holder.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.database.model.DataBaseCharacter;
import com.main.assistant.prefs.PushPrefs;

import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {

    /**
     * Used as the log tag for the unread-list output in getView.
     */
    private String tag = "BankPropagandaAdapter";
    private Context context;
    private List<Map<String, String>> items;
    private List<DataBaseCharacter> characters;


    public NoticeListAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        // Loaded only here; getView does not reload it.
        characters = PushPrefs.getBankPropagandaUnreadList(this.context);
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
        BankPropagandaViewHolder holder = null;
        if (convertView == null) {
            holder = new BankPropagandaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_bank_propaganda, viewGroup, false);
            holder.listText = (TextView) convertView.findViewById(R.id.tv_newMessage_bank_propaganda_list);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_title_bank_propaganda);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_time_bank_propaganda);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_bank_propaganda);

            convertView.setTag(holder);
        } else {
            holder = (BankPropagandaViewHolder) convertView.getTag();
        }
        final Map<String, String> map = items.get(i);

        if (characters != null) {
            Log.e(tag, characters.toString());
            if (map.get("id") != null) {
                boolean flag = false;
                // Scans the whole unread list, and a single match sets flag. For example, a row id
                // of "7" with unread type ids "3" and "7" shows the marker.
                for (int j = 0; j < characters.size(); j++) {
                    if (map.get("id").equals(characters.get(j).getTypeid())) {
                        flag = true;
                    }
                }
                // Visibility is set both ways so a recycled row does not keep the previous row's
                // marker. When characters or the row's id is null, the marker keeps whatever state
                // the recycled view had.
                if (flag) {
                    holder.listText.setVisibility(View.VISIBLE);
                } else {
                    holder.listText.setVisibility(View.GONE);
                }
            }
        }

        if (map != null) {
            holder.title.setText(map.get("title"));
            holder.time.setText(map.get("time"));
        }
        return convertView;
    }

    /**
     * 优化listview
     */
    private static class BankPropagandaViewHolder {
        /**
         * Marker shown for rows that have unread items.
         */
        private TextView listText;
        private TextView title;
        private TextView time;
        private ImageView image;
    }
}
