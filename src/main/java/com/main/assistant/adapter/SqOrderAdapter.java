/*
 * Lists service order records. Each row shows the order's pay name and date. Rows are inflated
 * once, with a holder in the tag, and recycled rows are rebound from SQ_order_bean at their
 * position.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.SQ_order_bean;

import java.util.List;

/**
 * @describe: 业务受理记录adapter
 */
public class SqOrderAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference and must not be null.
	 */
	private List<SQ_order_bean> orders;
	private Context context;
	
	public SqOrderAdapter(Context context,List<SQ_order_bean> orders){
		this.context = context;
		this.orders = orders;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	/**
	 * Holds the name and time views so recycled rows skip findViewById.
	 */
	public static class SqOrderViewHolder{
		private TextView nameView;
		private TextView timeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SqOrderViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Otherwise the tagged holder
		// is reused.
		if(convertView==null){
			holder = new SqOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sq_order_item, parent,false);
			holder.nameView = (TextView)convertView.findViewById(R.id.sq_order_item_name);
		    holder.timeView = (TextView)convertView.findViewById(R.id.sq_order_item_time);
			convertView.setTag(holder);
		}else{
			holder = (SqOrderViewHolder) convertView.getTag();
		}
		SQ_order_bean _order = orders.get(position);
		// A null entry leaves both texts as the recycled row last had them.
		if(_order!=null){
			holder.nameView.setText(_order.getPayname());
			holder.timeView.setText(_order.getRiqi());
		}
		
		return convertView;
	}
}
