/*
 * Lists service items, and each row has a name, an appointment button and a call button. getView
 * reads the row's map, then gives both buttons click listeners that capture that row's values. The
 * appointment button opens CharacteristicAppoint with the item's ids and names. The call button
 * dials the stored phone number, or shows a toast when no number is set.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.main.assistant.R;
import com.main.assistant.ui.CharacteristicAppoint;

import java.util.List;
import java.util.Map;

public class ServiceAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;
	
	public ServiceAdapter(Context context,
			List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ServiceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.characteristics_detail_allservice_item,
					parent,false);
			mHolder.nameView = (TextView) 
					convertView.findViewById(R.id.characterDetailAllService_name);
			mHolder.appointLayout = (FrameLayout)
					convertView.findViewById(R.id.characterDetailAllService_appointLay);
			mHolder.phoneLayout = (FrameLayout)
					convertView.findViewById(R.id.characterDetailAllService_phoneLay);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ServiceViewHolder) convertView.getTag();
		}
		
		// If the map is null the listeners are not reset, so a recycled row keeps the ones bound
		// for its earlier position.
		Map<String, String> map = items.get(position); 
		if (map != null) {
			final String name = map.get("item_name");
			if (name != null) {
				mHolder.nameView.setText(name);
			}
			final String bigClassName = map.get("bigClassName");
			final String bId = map.get("b_id");
			final String id = map.get("id");
			final String phone = map.get("phone");
			mHolder.appointLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Within this list, from is the constant "0"; id, b_id, name and bigClassName
					// may each be null if the map lacks that key.
					Intent intent = new Intent(context,CharacteristicAppoint.class);
					intent.putExtra("id", id);
					intent.putExtra("b_id", bId);
					intent.putExtra("name", name);
					intent.putExtra("from", "0");
					intent.putExtra("bigClassName",bigClassName);
					// No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity for
					// startActivity to succeed.
					context.startActivity(intent);
				}
				
			});
			mHolder.phoneLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent();         
			         // ACTION_CALL places the call directly rather than opening the dialer, and it
			         // requires the CALL_PHONE permission.
			         intent.setAction("android.intent.action.CALL");
			         // A null or whitespace-only number shows a toast instead; otherwise a phone
			         // value of 12345 becomes the URI tel:12345.
			         if (phone != null && !phone.trim().isEmpty()) {
						intent.setData(Uri.parse("tel:"+phone));
				         context.startActivity(intent);
					}else{
						Toast.makeText(context, "暂无电话号码", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return convertView;
	}

	private static class ServiceViewHolder{
		private TextView nameView;
		private FrameLayout appointLayout;
		private FrameLayout phoneLayout;
	}

}
