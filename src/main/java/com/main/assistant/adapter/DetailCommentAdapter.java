/*
 * Adapter for shop comments, where each string map gives a nickname, a comment and a date. The
 * nickname and comment fill the two main lines, and the date fills the right-hand text. Rows are
 * reused through a holder.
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

/**
 * 商家评论列表adapter：昵称、评论内容和日期（"nicknameStr"、"nrStr"、"riqiStr"）。
 */
public class DetailCommentAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;

    public DetailCommentAdapter(Context context, List<Map<String, String>> items) {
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
        // Always 0; rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailCommentViewHolder holder;
        // A new row is inflated once, and its three text views are cached in the tag.
        if (convertView == null) {
            holder = new DetailCommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.screens_item_two, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_screensitem);
            holder.subView = (TextView) convertView.findViewById(R.id.tv_sub_screensitem);
            holder.rightView = (TextView) convertView.findViewById(R.id.tv_right_screensitem);
            convertView.setTag(holder);
        } else {
            holder = (DetailCommentViewHolder) convertView.getTag();
        }

        // Each value is read under its "Str" key; a missing key leaves that text blank.
        Map<String, String> item = items.get(position);
        holder.titleView.setText(item.get("nicknameStr"));
        holder.subView.setText(item.get("nrStr"));
        holder.rightView.setText(item.get("riqiStr"));
        return convertView;
    }

    private static class DetailCommentViewHolder {
        TextView titleView;
        TextView subView;
        TextView rightView;
    }
}
