/*
 * Feeds a list view from the caller's list of EntranceKey, one row per key showing its name and a
 * button labelled for updating. Pressing the button does no work here: it passes the row index to
 * the EntranceKeyListener given at construction, so the listener must read the key from the same
 * list the adapter was built with. The list is held by reference, so the caller can change it and
 * then call notifyDataSetChanged to refresh the rows.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.EntranceKey;

import java.util.List;

/**
 * 本地门禁钥匙列表adapter：每行显示钥匙名称，点“更新”把行号交给 EntranceKeyListener。
 */
public class EntranceKeyAdapter extends BaseAdapter {

    private Context context;
    private List<EntranceKey> keys;
    private EntranceKeyListener listener;

    public EntranceKeyAdapter(Context context, List<EntranceKey> keys, EntranceKeyListener listener) {
        this.context = context;
        this.keys = keys;
        this.listener = listener;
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
        // Item ids are always 0, so the adapter offers no stable ids, and anything that needs to
        // tell rows apart must use the position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EntranceKeyViewHolder holder;
        if (convertView == null) {
            holder = new EntranceKeyViewHolder();
            // Inflating with the parent and false takes layout parameters from the list without
            // attaching the row, because the list view attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.keyButton = (Button) convertView.findViewById(R.id.btn_screensitem);
            // Visibility and label are set only when a row is first inflated. A recycled row keeps
            // them, so every row shows the same update button without setting it again on each
            // bind.
            holder.keyButton.setVisibility(View.VISIBLE);
            holder.keyButton.setText("更新");
            convertView.setTag(holder);
        } else {
            holder = (EntranceKeyViewHolder) convertView.getTag();
        }
        holder.nameView.setText(keys.get(position).getName());
        // A new click listener is set on every bind, because a recycled button would otherwise
        // still report the position of the row it showed before.
        holder.keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeyClick(position);
            }
        });
        return convertView;
    }

    private static class EntranceKeyViewHolder {
        TextView nameView;
        Button keyButton;
    }

    public interface EntranceKeyListener {
        void onKeyClick(int position);
    }
}
