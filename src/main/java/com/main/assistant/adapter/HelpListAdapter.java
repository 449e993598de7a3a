/*
 * Shows help requests as rows of title and time, taking the title from getTm and the time from
 * getRiqi of each Sq_help_item. Row views are cached in a holder in the view tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.Sq_Help_bean;

import java.util.List;

/**
 * 求助实体类的adapter
 */
public class HelpListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, since getCount reads its size directly.
     */
    private List<Sq_Help_bean.Sq_help_item> items;

    public HelpListAdapter(Context context, List<Sq_Help_bean.Sq_help_item> items){
        this.context = context;
        this.items = items;
    }

    private static class HelpViewHolder {
        private TextView title;
        private TextView time;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        HelpViewHolder holder;
        if (view == null){
            holder = new HelpViewHolder();
            // Inflating against the parent with attachToRoot false lets the layout's root params
            // apply, while the list itself adds the row.
            view = LayoutInflater.from(context).inflate(R.layout.sq_help_item, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.repair_item_title);
            holder.time = (TextView) view.findViewById(R.id.repair_item_time);
            view.setTag(holder);
        }else{
            holder = (HelpViewHolder) view.getTag();
        }
        Sq_Help_bean.Sq_help_item rep = items.get(i);
        // A null entry still yields a row; only its text setting is skipped.
        if (rep != null) {
            holder.title.setText(rep.getTm());
            holder.time.setText(rep.getRiqi());
        }
        return view;
    }
}
