/*
 * Turns a list of ActivityJilv.DataBean.DsBean records into list rows that each show a title and
 * an add date trimmed to date and time. Each row view is inflated once. Its two text views are
 * cached in a holder stored as the view's tag, so recycled rows skip the findViewById lookups.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ActivityJilv;

import java.util.List;

/**
 * @ClassName: ActivityJilvAdapter
 * @Description:用户消息记录Adapter
 */

public class ActivityJilvAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference, so the owner must call notifyDataSetChanged after changing it
     * for getCount and getView to agree with what is shown.
     */
    private List<ActivityJilv.DataBean.DsBean> items;
    private LayoutInflater inflater;

    public ActivityJilvAdapter(Context context, List<ActivityJilv.DataBean.DsBean> items) {
        this.context = context;
        this.items = items;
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
        ActivityJilvViewHolder holder;

        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and tagged; otherwise the holder set on that earlier inflate is reused.
        if (convertView == null) {
            holder = new ActivityJilvViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_activityjilv, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_activityjilv);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time_activityjilv);
            convertView.setTag(holder);
        } else {
            holder = (ActivityJilvViewHolder) convertView.getTag();
        }

        String date = items.get(position).getUsermsg_addDate();
        // replaceAll swaps every "T" in the string for a space. For a value shaped like
        // yyyy-MM-ddTHH:mm:ss.fff this gives yyyy-MM-dd HH:mm:ss.fff, and substring(0, 19) then
        // keeps yyyy-MM-dd HH:mm:ss. The value must have at least 19 characters, or substring
        // throws StringIndexOutOfBoundsException.
        date = date.replaceAll("T", " ");

        holder.title.setText(items.get(position).getUsermsg_title());
        holder.time.setText(date.substring(0, 19));
        return convertView;
    }

    public static class ActivityJilvViewHolder {
        TextView title;
        TextView time;
    }
}
