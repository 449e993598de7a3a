/*
 * Lists fee entries from CarProperty objects. Each row shows an owner name, a fee name, a price
 * and a payment state. New rows store a holder in their tag, and every bind fills the four text
 * views from the item at that position.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.CarProperty;

import java.util.List;

public class ServicePayListAdapter extends BaseAdapter{
	/**
	 * The list is kept by reference, and getCount needs it to be non-null.
	 */
	private List<CarProperty> payItems;
	private Context context;
	
	public ServicePayListAdapter(List<CarProperty> payItems,Context context){
		this.payItems = payItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return payItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private static class ServicePayViewHolder{
		private TextView unameView;
		private TextView nameView;
		private TextView priceView;
		private TextView stateView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row gets its holder only when it is first inflated. Recycled rows reuse the holder
		// through getTag.
		if(convertView==null){  
			ServicePayViewHolder holder = new ServicePayViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.service_item_public_item, parent,false);
			holder.unameView = (TextView)convertView.findViewById(R.id.service_item_public_item_Uname);
			holder.nameView  = (TextView)convertView.findViewById(R.id.service_item_public_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.service_item_public_item_price);
			holder.stateView = (TextView) convertView.findViewById(R.id.service_item_public_item_state);
			convertView.setTag(holder);
		}
		
		ServicePayViewHolder holder = (ServicePayViewHolder) convertView.getTag();
		CarProperty item = payItems.get(position);
		// A null item leaves all four views as they were, which on a recycled row means the
		// previous entry's text.
		if(item!=null){
			String uName = item.getName();//业主名
			if(uName!=null){
				holder.unameView.setText(uName);;  
			}
			String payname = item.getPayname();//属性
			if(payname!=null){
				// A full-width colon is added after the fee name before it is shown.
				payname = payname + "：";
				holder.nameView.setText(payname); 
			}
			String  price = item.getPrice();//费用价格
			if(price!=null){
			   // Example: a price of "120" is shown as "¥120" followed by the text of the
			   // R.string.mei_yue resource.
			   price = "¥" + price + context.getResources().getString(R.string.mei_yue);
			   holder.priceView.setText(price);
			}
			String  state = item.getState();//缴费状态
			if(state!=null){
				// The state string is shown as is. A null state keeps the earlier text.
				holder.stateView.setText(state);
			}
		}
		
		return convertView;
	}
}
