/*
 * Lists name and price pairs from string maps, formatting each price with a currency sign and a
 * localized unit suffix; rows are recycled through a tag-held holder.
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

public class CharacteristicDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;
	
	public CharacteristicDetailAdapter(Context context,
			List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppointDetailViewHolder mHolder;
		if (convertView == null) {
			mHolder = new AppointDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.characterister_appoint_detail_item,
					parent,false);
			mHolder.nameView = (TextView) 
					convertView.findViewById(R.id.characteristerApointDIName);
			mHolder.priceView = (TextView)
					convertView.findViewById(R.id.characteristerApointDIPrice);
			convertView.setTag(mHolder);
		}else {
			mHolder = (AppointDetailViewHolder) convertView.getTag();
		}
		
		// A null map or a missing key skips the matching setText, so a recycled row keeps whatever
		// text its previous position showed.
		Map<String, String> map = items.get(position);
		if (map != null) {
			String name = map.get("name");
			String price = map.get("price");
			if (name != null) {
				mHolder.nameView.setText(name);
			}
			// Blank or whitespace-only prices are skipped as well; a price of 30 displays as ¥30
			// followed by the yuan string resource.
			if (price != null && !price.trim().isEmpty()) {
				mHolder.priceView.setText("¥"+price+context.getResources().getString(R.string.yuan));
			}
		}
		return convertView;
	}
	
	private static class AppointDetailViewHolder{
		private TextView nameView;
		private TextView priceView;
	}

}
