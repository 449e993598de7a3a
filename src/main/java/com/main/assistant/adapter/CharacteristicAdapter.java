/*
 * Shows characteristic entries as rows, each pairing a name with a picture taken from a local
 * drawable resource id. Rows are recycled through a view holder kept in the view's tag, so view
 * lookups happen only on first inflation.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.CharacteristicBean;

import java.util.List;

public class CharacteristicAdapter extends BaseAdapter {

	private List<CharacteristicBean> characteristics;
	private Context context;
	
	public CharacteristicAdapter(List<CharacteristicBean> characteristics,
			Context context) {
		this.characteristics = characteristics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return characteristics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read entries from their own list rather
		// than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CharacteristicViewHolder mHolder;
		if (convertView == null) {
			mHolder = new CharacteristicViewHolder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row; the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.characteristic_item,
					parent,false);
			mHolder.nameView = (TextView) 
					convertView.findViewById(R.id.characteristic_item_name);
			mHolder.picView = (ImageView)
					convertView.findViewById(R.id.characteristic_item_pic);
			convertView.setTag(mHolder);
		}else {
			mHolder = (CharacteristicViewHolder) convertView.getTag();
		}
		mHolder.nameView.setText(characteristics.get(position).getName());
		// getPicId must return a valid drawable resource id, which setImageResource decodes
		// synchronously on the UI thread.
		mHolder.picView.setImageResource(characteristics.get(position).getPicId());
		return convertView;
	}

	private static class CharacteristicViewHolder{
		private TextView nameView;
		private ImageView picView;
	}
}
