/*
 * Shows rows of a photo, a "tm" code and a shortened "riqi" date from string maps. Each row's
 * photo is handed to an ImageControl, which is attached to the row's YImageView on every bind.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.ui.view.YImageView;

import java.util.ArrayList;
import java.util.Map;

public class PericarpAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> items;

	public PericarpAdapter(Context context,
			ArrayList<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only when a view is inflated. The tag lookup below then serves
		// both new and recycled views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.pericarp_list_item, parent, false);
			final PericarpViewHolder holder = new PericarpViewHolder();
			holder.photo = (YImageView) convertView
					.findViewById(R.id.pericarp_list_item_photo);
			holder.code = (TextView) convertView
					.findViewById(R.id.pericarp_list_item_tm_t);
			holder.date = (TextView) convertView
					.findViewById(R.id.pericarp_list_item_sj_t);
			
			convertView.setTag(holder);
			
		}
		
		final PericarpViewHolder holder = 
				(PericarpViewHolder)convertView.getTag();
		final Map<String, String> item = items.get(position);
		
		holder.code.setText(item.get("tm").toString());
		String rq = item.get("riqi").toString();
		// Drops the last 9 characters of the date string. For example, a 19-character value keeps
		// its first 10 characters. The value must have at least 9 characters, or substring throws.
		rq = rq.substring(0, rq.length() - 9);
		holder.date.setText(rq);

		// A new ImageControl is built from the current row's "photo" value on each bind and set on
		// the photo view, replacing the one that view held before.
		ImageControl control = 
				new ImageControl(holder.photo, item.get("photo"));
		holder.photo.setImageControler(control);
		
		return convertView;
	}

	private class PericarpViewHolder {
		public YImageView photo;
		public TextView code;
		public TextView date;
	}
	
}
