/*
 * Binds a list of string maps to shop rows. Each row shows a photo and five text fields read by
 * fixed keys. Rows are inflated once, with a holder kept in the tag, and every bind replaces the
 * photo loader and all five texts.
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

import java.util.List;
import java.util.Map;

/**
 * @describe:超市列表adapter
 */
public class ShopListAdapter extends BaseAdapter {
	/**
	 * Every map must hold non-null values under shopname, OpenHours, city, price and distance, and
	 * may hold a photo URL.
	 */
	private List<Map<String, String>> listitems;
	private Context context;
	private static class ShopViewHolder{
		public YImageView photo;
		public TextView shopName;
		public TextView openHours;
		public TextView city;
		public TextView price;
		public TextView distance;
	}
	/**
	 * The list is stored by reference, so its size and its contents are read live on each call.
	 */
	public ShopListAdapter(Context context,List<Map<String, String>> listitems) {
		this.context = context;
		this.listitems=listitems;
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopViewHolder vHolder;
		// A new row has its six views looked up once. Later binds take them from the holder in the
		// tag.
		if(convertView==null){
			vHolder = new ShopViewHolder();
			convertView = LayoutInflater.from(context).inflate
					(R.layout.config_item4, null);
			vHolder.photo=(YImageView)convertView.findViewById(R.id.photo);
			vHolder.shopName=(TextView)convertView.findViewById(R.id.shopname);
			vHolder.openHours=(TextView)convertView.findViewById(R.id.OpenHours);
	        vHolder.city=(TextView)convertView.findViewById(R.id.city);
	        vHolder.price=(TextView)convertView.findViewById(R.id.price);
	        vHolder.distance=(TextView)convertView.findViewById(R.id.distance);
	        convertView.setTag(vHolder);
		}else{
			vHolder = (ShopViewHolder)convertView.getTag();
		}
		//显示图片
		String imageUrl = listitems.get(position).get("photo");
		ImageControl ic = new ImageControl(vHolder.photo, imageUrl);
		vHolder.photo.setImageControler(ic);
		//文本
		Map<String, String> map = listitems.get(position);
		// toString is called on each value, so a missing key throws a NullPointerException instead
		// of showing a blank.
		vHolder.shopName.setText(map.get("shopname").toString());
		vHolder.openHours.setText(map.get("OpenHours").toString());
		vHolder.city.setText(map.get("city").toString());
		vHolder.price.setText(map.get("price").toString());
		vHolder.distance.setText(map.get("distance").toString());
		return convertView;
	}
	
}
