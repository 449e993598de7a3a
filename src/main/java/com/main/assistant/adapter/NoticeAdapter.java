/*
 * Binds a list of string maps to rows that show the "tm" value as the title and the "riqi" value
 * as the date. The two text views are cached in a holder stored as each row's tag.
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

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;

	public NoticeAdapter(Context context,
			List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always returns null, so code that needs a row's data must read it from the list it
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		
		if (convertView == null) {
			holder = new NoticeViewHolder();
			// Inflating with the parent and attachToRoot false applies the item layout's root
			// layout parameters without attaching the view; the list attaches it itself.
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.notice_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.item_t);
			holder.date = (TextView) convertView.findViewById(R.id.riqi_t);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		final Map<String, String> item = items.get(position);

		// A missing key makes the map return null, which TextView shows as empty text.
		holder.title.setText(item.get("tm"));
		holder.date.setText(item.get("riqi"));

		return convertView;
	}
	
	private static class NoticeViewHolder{
		private TextView title;
		private TextView date;
	}
	
}
