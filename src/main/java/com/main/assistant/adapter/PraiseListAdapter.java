/*
 * Shows praise list rows with a name, a publish time, a deadline and a limit, taken from
 * PraiseList.PraiseListBean items. Each row's four text views are looked up once at inflate time
 * and cached in a holder stored as the view's tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.PraiseList;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

    private Context context;
    private List<PraiseList.PraiseListBean> items;
    /**
     * Created once from the adapter's context and reused for every row inflate.
     */
    private LayoutInflater inflater;

    public PraiseListAdapter(Context context, List<PraiseList.PraiseListBean> items) {
        this.context = context;
        this.items = items;
        // The list is kept by reference, so changes to it show only after the owner calls
        // notifyDataSetChanged.
        this.inflater = LayoutInflater.from(this.context);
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

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PraiseListViewHolder holder;

        if (convertView == null) {
            holder = new PraiseListViewHolder();
            // Inflating with a null root means the layout_ attributes on the item layout's root
            // view are not applied.
            convertView = inflater.inflate(R.layout.item_lv_praiselist, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_praiselist);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_starttime_praiselist);
            holder.endTime = (TextView) convertView.findViewById(R.id.tv_endtime_praiselist);
            holder.limit = (TextView) convertView.findViewById(R.id.tv_limit_praiselist);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so no view
            // lookups are repeated.
            holder = (PraiseListViewHolder) convertView.getTag();
        }

        PraiseList.PraiseListBean item = items.get(position);
        // The four values are shown exactly as the bean returns them, with no parsing or date
        // formatting.
        holder.title.setText(item.getPraise_name());
        holder.startTime.setText(item.getPraise_publish());
        holder.endTime.setText(item.getPraise_deadline());
        holder.limit.setText(item.getPraise_limit());

        return convertView;
    }

    public static class PraiseListViewHolder {
        TextView title;
        TextView startTime;
        TextView endTime;
        TextView limit;
    }
}
