/*
 * Lists goods by name and price from string maps, with rows recycled through a tag-held holder.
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

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;
	
	public GoodsAdapter(Context context,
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
		GoodsViewHolder mHolder;
		if (convertView == null) {
			mHolder = new GoodsViewHolder();
			// attachToRoot false applies the parent's layout params without adding the row; the
			// list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.characteristic_appiont_goods,
					parent,false);
			mHolder.nameView = (TextView) 
					convertView.findViewById(R.id.characteristicAGoods_itemTvName);
			mHolder.priceView = (TextView)
					convertView.findViewById(R.id.characteristicAGoods_itemTvPrice);
			convertView.setTag(mHolder);
		}else {
			mHolder = (GoodsViewHolder) convertView.getTag();
		}
		
		// A null map or a missing key leaves a recycled row's earlier text in place.
		Map<String, String> map = items.get(position);
		if (map != null) {
			String name = map.get("good_name");
			String price = map.get("price");
			if (name != null) {
				mHolder.nameView.setText(name);
			}
			if (price != null) {
				// Only the currency sign is prepended, with no unit suffix: price 12.5 shows as
				// ¥12.5, and an empty string shows a bare ¥.
				mHolder.priceView.setText("¥"+price);
			}
		}
		return convertView;
	}

	private static class GoodsViewHolder{
		private TextView nameView;
		private TextView priceView;
	}
}
