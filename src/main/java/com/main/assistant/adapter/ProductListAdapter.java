/*
 * Fills product rows with an image, a name and a price taken from each map's "img", "name" and
 * "price" values. Child views are looked up once per inflated row and cached in a holder in the
 * view tag; every bind then refreshes all three views from the map at that position.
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
import java.util.HashMap;

public class ProductListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> mItems;
	private LayoutInflater inflaterAdapter;
	private Context ctx;
	/**
	 * Overwritten on every getView, so it only ever holds the image value of the row bound last.
	 */
	String imageUrl;

	public ProductListAdapter(Context context,
			ArrayList<HashMap<String, String>> items) {
		ctx = context;
		mItems = items;
		inflaterAdapter = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map, letting click handlers read its values by position.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class ProductViewHolder {
		public YImageView image;
		public TextView name;
		public TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		// 当convertView为空时，重新生成一个view
		if (convertView == null) {
			holder = new ProductViewHolder();
			// With a null root, the layout parameters declared on the item's root element are not
			// resolved against the list.
			convertView = inflaterAdapter.inflate(R.layout.item_product_list,
					null);
			holder.image = (YImageView) convertView
					.findViewById(R.id.iv_product);
			holder.name = (TextView) convertView
					.findViewById(R.id.iv_item_name);
			holder.price = (TextView) convertView
					.findViewById((R.id.iv_item_price));
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Every map needs "img", "name" and "price"; a missing key makes toString throw
		// NullPointerException.
		imageUrl = mItems.get(position).get("img")
				.toString();
		// A fresh ImageControl per bind hands the reused YImageView this row's image value.
		ImageControl imageControler = new ImageControl(holder.image, imageUrl);
		holder.image.setImageControler(imageControler);
		holder.name.setText(mItems.get(position).get("name")
				.toString());
		holder.price.setText(mItems.get(position)
				.get("price").toString());
		return convertView;
	}

}
