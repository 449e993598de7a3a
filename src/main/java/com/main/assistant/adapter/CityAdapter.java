/*
 * Fills a city-selection list from maps, showing only each map's cname value in the row's text
 * view.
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

import java.util.ArrayList;
import java.util.Map;

public class CityAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> cityList;
	private Context context;
	
	public CityAdapter(ArrayList<Map<String, String>> cityList, Context context) {
		this.cityList = cityList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return cityList.size();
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
		CityViewHolder mHolder;
		if (convertView == null) {
			mHolder = new CityViewHolder();
			// A null parent on inflate drops the row root's layout_ attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.changecity_item, null);
			mHolder.nameView = (TextView) convertView.findViewById(R.id.changecity_name);
			mHolder.isOpenView = (ImageView) convertView.findViewById(R.id.changeCity_isOpen);
			convertView.setTag(mHolder);
		}else {
			mHolder = (CityViewHolder) convertView.getTag();
		}
		// setText is skipped when the map or its cname is null, which leaves a recycled row
		// showing the name from its earlier position.
		if (cityList.get(position) != null && cityList.get(position).get("cname")
				!= null) {
			mHolder.nameView.setText(cityList.get(position).get("cname"));
		}
		return convertView;
	}

	private static class CityViewHolder{
		private TextView nameView;
		private ImageView isOpenView;
	}
}
