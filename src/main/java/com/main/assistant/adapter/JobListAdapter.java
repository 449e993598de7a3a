/*
 * Binds JiuyeZhaopin.TableBean records to single-text rows of the screens_item_text layout,
 * showing only the job name of each entry. Row views are reused through a cached holder, and the
 * caller's list is read on every bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.entity.JiuyeZhaopin;

import java.util.List;

/**
 * 就业招聘职位列表adapter，每行显示职位名称。
 */
public class JobListAdapter extends BaseAdapter {

    private Context context;
    private List<JiuyeZhaopin.TableBean> items;

    public JobListAdapter(Context context, List<JiuyeZhaopin.TableBean> items) {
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
        // Ids are always 0, so a click handler has to use the position to find the record.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobListViewHolder holder;
        if (convertView == null) {
            holder = new JobListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_text, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (JobListViewHolder) convertView.getTag();
        }

        JiuyeZhaopin.TableBean item = items.get(position);
        // Only the job name reaches the row. The other fields of the bean stay available through
        // getItem for whatever screen handles clicks.
        holder.textView.setText(item.getJobName());
        return convertView;
    }

    private static class JobListViewHolder {
        TextView textView;
    }
}
