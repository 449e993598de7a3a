/*
 * Shows repair orders as single-line rows holding each YRRepair.UserlistBean's title. The TextView
 * is found once per inflated row, kept in a holder in the view tag, and refilled from the bean at
 * that position on every bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.YRRepair;

import java.util.List;

/**
 * 报修单条目适配器
 */
public class RepairYrListAdapter extends BaseAdapter {

	/**
	 * Shared with the caller, so getCount and getView always see its current contents.
	 */
	private List<YRRepair.UserlistBean> items;
	private LayoutInflater inflaterAdapter;
	private Context ctx;

	public RepairYrListAdapter(Context context,
			List<YRRepair.UserlistBean> items) {
		ctx = context;
		this.items = items;
		inflaterAdapter = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so click handlers can read any field of the row.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class RepairYrViewHolder {
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepairYrViewHolder holder;
		// 当convertView为空时，重新生成一个view
		if (convertView == null) {
			holder = new RepairYrViewHolder();
			// A null root means the item layout's root params are not resolved against the list.
			convertView = inflaterAdapter.inflate(R.layout.item_lv_repairyr,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_title_item_repairyr);
			convertView.setTag(holder);
		} else {
			holder = (RepairYrViewHolder) convertView.getTag();
		}
		// A null bean at this position makes getTitle throw NullPointerException.
		holder.title.setText(items.get(position).getTitle());
		return convertView;
	}
}
