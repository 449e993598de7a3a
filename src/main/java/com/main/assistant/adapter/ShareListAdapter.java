/*
 * Fills shared-item rows from string maps. Each row shows a photo, a category from "class_id", a
 * title from "tm" and a date shortened from "riqi". Child views are cached in a holder in the view
 * tag, and each bind refreshes the row from the map at that position.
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
 * 共享列表adapter
 */
public class ShareListAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> mItems;
	private Context ctx;

	public ShareListAdapter(Context context,
			ArrayList<Map<String, String>> items) {
		ctx = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the bare position, so ids are not stable when the list
		// changes order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ShareViewHolder holder;
		// 当convertView为空时，重新生成一个view
		if (convertView == null) {
		    convertView = LayoutInflater.from(ctx).inflate(R.layout.sq_share_item, parent, false);
			// 创建一个ViewHolder，并将findViewById得到的布局对象都放入其中
			holder = new ShareViewHolder();
			holder.photo = (YImageView) convertView
					.findViewById(R.id.sq_share_item_photo);
			holder.classId = (TextView) convertView
					.findViewById(R.id.sq_share_item_fl);
			holder.time = (TextView) convertView.findViewById(R.id.sq_share_item_tm_t);
			holder.date = (TextView) convertView
					.findViewById(R.id.sq_share_item_sj_t);
			// 将ViewHolder存放入view中
			convertView.setTag(holder);
		} else {
			// 从view中取出holder
			holder = (ShareViewHolder) convertView.getTag();
		}
		Map<String, String> map = mItems.get(position);
		// Keeps only the first ten characters; a 19-character value yields characters 0 to 9,
		// while a value shorter than ten throws StringIndexOutOfBoundsException.
		String riqi=map.get("riqi").toString();
		 riqi = riqi.substring(0,10);
		// Every map must hold "class_id", "tm" and "riqi"; a missing key makes toString throw
		// NullPointerException.
		holder.classId.setText(map.get("class_id").toString());
		holder.time.setText(map.get("tm").toString());
		holder.date.setText(riqi);
		// A new ImageControl each bind gives the reused YImageView this row's "photo" value.
		ImageControl imageControler = new ImageControl(holder.photo, map.get("photo"));
		holder.photo.setImageControler(imageControler);
		return convertView;
	}

	// ViewHolder类
	private class ShareViewHolder {
		public YImageView photo;
		public TextView classId;
		public TextView time;
		public TextView date;
	}
}
