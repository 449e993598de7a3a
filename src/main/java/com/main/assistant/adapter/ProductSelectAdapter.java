/*
 * Lists products with a picture, a name and a price, plus an optional per-row toggle that marks a
 * product as chosen. Selection lives in each row's map under the key state, as "0" or "1", so it
 * survives view recycling. Clicking the toggle flips that value, updates the label and notifies
 * the OnItemSelectListener registered through setSelectListener. showSelection is fixed at
 * construction and decides whether the toggle is shown at all.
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

public class ProductSelectAdapter extends BaseAdapter {

	private List<Map<String, String>> items;
	private Context context;
	private boolean showSelection;
	/**
	 * May be null; clicks still toggle the state when no listener is set.
	 */
	private OnItemSelectListener selectListener;

	public void setSelectListener(OnItemSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public ProductSelectAdapter(Context context,
			List<Map<String, String>> items, boolean showSelection) {
		this.context = context;
		this.items = items;
		this.showSelection = showSelection;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.characteristics_detail_allproduct_item, parent,
					false);
			mHolder.picView = (YImageView) convertView
					.findViewById(R.id.characteristicsDAP_itemPic);
			mHolder.nameView = (TextView) convertView
					.findViewById(R.id.characteristicsDAP_itemName);
			mHolder.priceView = (TextView) convertView
					.findViewById(R.id.characteristicsDAP_itemPrice);
			mHolder.choiceView = (TextView) convertView
					.findViewById(R.id.characteristicsDAP_itemChoice);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ProductViewHolder) convertView.getTag();
		}
		final Map<String, String> map = items.get(position);
		if (map != null) {
			String name = map.get("good_name");
			String price = map.get("price");
			String photo = map.get("photo");
			
			if (photo != null) {
				// A new ImageControl is created on every bind for this photo path and handed to
				// the YImageView.
				ImageControl ic = new ImageControl(mHolder.picView, photo);
				mHolder.picView.setImageControler(ic);
			}
			if (name != null) {
				mHolder.nameView.setText(name);
			}
			if (price != null) {
				mHolder.priceView.setText("¥"+price+context.getResources().getString(R.string.yuan));
			}
			// When the toggle is shown, state must be non-null because equals is called on it; a
			// value other than 0 or 1 leaves the label unchanged.
			if (showSelection) {
				String state = map.get("state");
				if (state.equals("0")) {
					mHolder.choiceView.setText(context.getResources()
							.getString(R.string.xuan_ze));
				} else if (state.equals("1")) {
					mHolder.choiceView.setText(context.getResources()
							.getString(R.string.yi_xuan_ze));
				}
				mHolder.choiceView.setVisibility(View.VISIBLE);
			} else {
				mHolder.choiceView.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind so that it captures this row's map and
			// position, not those of an earlier row that used the recycled view.
			mHolder.choiceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView textV = (TextView) v;
					String state = map.get("state");
					boolean isSelected = false;
					if (state.equals("0")) {// 未点击
						state = "1";
						isSelected = true;
						textV.setText(context.getResources().getString(
								R.string.yi_xuan_ze));
					} else if (state.equals("1")) {// 已点击
						state = "0";
						isSelected = false;
						textV.setText(context.getResources().getString(
								R.string.xuan_ze));
					}
					// The map is the same object the list holds, so put already changes the entry,
					// and set keeps that slot pointing at it.
					map.put("state", state);
					items.set(position, map);
					// isSelected is the new state: true after 0 becomes 1, false after 1 becomes
					// 0, and also false when the state was neither.
					if (selectListener != null) {
						selectListener.onItemSelected(position, isSelected);
					}
				}
			});
		}
		return convertView;
	}

	public interface OnItemSelectListener {
		public void onItemSelected(int position, boolean selected);
	}

	private static class ProductViewHolder {
		private YImageView picView;
		private TextView nameView;
		private TextView priceView;
		private TextView choiceView;
	}
}
