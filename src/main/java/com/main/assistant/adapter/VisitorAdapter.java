/*
 * Lists visitor entries, one row per item, each showing only the entry's apply time. getItem
 * returns the entry at a position. Rows are recycled through a holder kept in the view tag.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.EVisitor;

import java.util.List;

/**
 * 访客
 */
public class VisitorAdapter extends BaseAdapter {

	private Context context;
	private List<EVisitor.DataBean.DsBean> items;
	private LayoutInflater inflater;

	public VisitorAdapter(Context context, List<EVisitor.DataBean.DsBean> items) {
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VisitorViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new VisitorViewHolder();
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.item_lv_entrancevisitor, null);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time_item_entrancevisitor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VisitorViewHolder) convertView.getTag();
		}
		// Bound on every call, so a recycled row always shows the current entry's time.
		viewHolder.timeView.setText(items.get(position).getApplyTime());

		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class VisitorViewHolder {
		TextView timeView;
	}
}
