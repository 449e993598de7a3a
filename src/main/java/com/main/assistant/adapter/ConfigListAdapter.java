/*
 * Fills community list rows from string maps. Each row shows a photo, name, city, area, loop line,
 * build info and distance. The row views are found once per inflated row and kept in a holder in
 * the view tag, then refilled from the map at each position on every bind.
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

/**
 * 小区列表adapter
 */
public class ConfigListAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getView, so after the caller changes this list it must call
	 * notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<Map<String, String>> mItems;
	private LayoutInflater inflaterAdapter;

	public ConfigListAdapter(Context context,
							 ArrayList<Map<String, String>> items) {
		mItems = items;
		inflaterAdapter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ConfigViewHolder {
		public YImageView photo;
		public TextView vname;
		public TextView city;
		public TextView area;
		public TextView loopline;
		public TextView built;
		public TextView distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigViewHolder holder;
		// 当convertView为空时，重新生成一个view
		if (convertView == null) {
			holder = new ConfigViewHolder();
			convertView = inflaterAdapter.inflate(R.layout.sq_list_config,
					parent, false);
			holder.photo = (YImageView) convertView.findViewById(R.id.photo);
			holder.vname = (TextView) convertView.findViewById(R.id.vname);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.loopline = (TextView) convertView.findViewById(R.id.loopline);
			holder.built = (TextView) convertView.findViewById(R.id.built);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			// 将ViewHolder存放入view中
			convertView.setTag(holder);
		} else {
			// 从view中取出holder
			holder = (ConfigViewHolder) convertView.getTag();
		}
		Map<String, String> map = mItems.get(position);
		// Every map must hold "vname", "city", "area", "loopline", "built" and "distance"; a
		// missing key makes toString throw NullPointerException.
		holder.vname.setText(map.get("vname")
		        .toString());
		holder.city.setText(map.get("city")
				.toString());
		holder.area.setText(map.get("area")
				.toString());
		holder.loopline.setText(map.get("loopline")
		        .toString());
		holder.built.setText(map.get("built")
		        .toString());
		holder.distance.setText(map.get("distance")
		        .toString());
		// A new ImageControl is built on every bind rather than stored in the holder, so the
		// control handed to the recycled YImageView carries this row's "photo" value.
		ImageControl imageControler = new ImageControl(holder.photo, map.get("photo"));
		holder.photo.setImageControler(imageControler);
		return convertView;
	}
}
