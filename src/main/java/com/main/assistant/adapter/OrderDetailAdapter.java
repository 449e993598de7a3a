/*
 * Shows order line items from string maps with a name, a unit price, a count and a subtotal. The
 * "change" flag decides whether the subtotal view or the discount view is visible. The subtotal is
 * computed in BigDecimal from the "price" and "num" strings, while the price label goes through
 * Float.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> items;

	public OrderDetailAdapter(Context context,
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder holder;
		
		if (convertView == null) {
			holder = new OrderDetailViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.orderdetailcommodity_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_t);
			holder.price = (TextView) convertView.findViewById(R.id.price_t);
			holder.count = (TextView) convertView.findViewById(R.id.count_t);
			holder.subtotal = (TextView) convertView
					.findViewById(R.id.subtotal_t);
			holder.discount = (TextView) convertView
					.findViewById(R.id.abated);
			convertView.setTag(holder);
		} else {
			holder = (OrderDetailViewHolder) convertView.getTag();
		}

		final Map<String, String> item = items.get(position);
		
		// "0" shows the subtotal and hides the discount view, and "1" does the opposite. Any other
		// value leaves both as the recycled row had them. The "change" key must be present,
		// because equals is called on its value.
		if(item.get("change").equals("0")){
			holder.discount.setVisibility(View.GONE);
			holder.subtotal.setVisibility(View.VISIBLE);
		}
		else if(item.get("change").equals("1")){
			holder.discount.setVisibility(View.VISIBLE);
			holder.subtotal.setVisibility(View.GONE);
		}
		
		holder.name.setText(item.get("tm"));
		
		// Subtotal is price times quantity in exact decimal, for example 12.5 * 3 = 37.5; a non-numeric
		// value throws NumberFormatException.
		BigDecimal subtotal = new BigDecimal(item.get("price")
				.toString())
				.multiply(new BigDecimal(item.get("num").toString()));
		// The displayed price is parsed to float and printed back, so its text can differ from the
		// raw value. For example, "12.50" shows as "(¥12.5)" and "12" shows as "(¥12.0)".
		holder.price.setText("(¥"
				+ String.valueOf(Float.parseFloat(item.get("price")
						.toString())) + ")");
		// The count is shown as the raw "num" string followed by the "例" suffix.
		holder.count.setText(item.get("num") + "例");
		// toPlainString avoids scientific notation and keeps the product's scale. For example,
		// "12.50" times "3" shows "¥37.50", while the price label for the same row reads 12.5.
		holder.subtotal.setText("¥" + subtotal.toPlainString());
		
		return convertView;
	}
	
	private static class OrderDetailViewHolder{
		private TextView name;
		private TextView price;
		private TextView count;
		private TextView subtotal;
		private TextView discount;
	}
	
}
