/*
 * Renders appointment records as rows showing a name, a shop name, a second name field and a
 * formatted service time. Each getView call reuses or inflates a row and caches its four text
 * views in a holder. It then reformats the record's timestamp and puts a localized label in front
 * of it.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.CharacteristicAppointListBean;

import java.util.List;

public class CharacteristicAppointListAdapter extends BaseAdapter {

	private List<CharacteristicAppointListBean> appointments;

	private Context context;
	
	public CharacteristicAppointListAdapter(
			List<CharacteristicAppointListBean> appointments, Context context) {
		this.appointments = appointments;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return appointments.size();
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
		AppointListViewHolder mHolder;
		if (convertView == null) {
			mHolder = new AppointListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.characteristic_appoint_list_item,
					parent,false);
			mHolder.nameView = (TextView) 
					convertView.findViewById(R.id.characteristic_app_list_item_name);
			mHolder.companyView = (TextView)
					convertView.findViewById(R.id.characteristic_app_list_item_company);
			mHolder.timeView = (TextView)
					convertView.findViewById(R.id.characteristic_app_list_item_time);
			mHolder.sqView = (TextView)
					convertView.findViewById(R.id.characteristic_app_list_item_sq);
			convertView.setTag(mHolder);
		}else {
			mHolder = (AppointListViewHolder) convertView.getTag();
		}
		
		CharacteristicAppointListBean bean = appointments.get(position);
		mHolder.nameView.setText(bean.getName());
		mHolder.companyView.setText(bean.getShopname());
		mHolder.sqView.setText(bean.getVname());
		// Expects a value shaped like yyyy-MM-ddTHH:mm:ss.fff. Splitting on T gives the date and
		// the clock part, and substring(0, 8) keeps only HH:mm:ss, dropping any fraction. A value
		// with no T, or fewer than eight characters after it, throws while binding.
		String[] times = bean.getTime().split("T");
		String date = times[0]+" "+times[1].substring(0, 8);
		// The row reads as the fu_wu_shi_jian_t label followed directly by the text "yyyy-MM-dd
		// HH:mm:ss", with no separator added here.
		mHolder.timeView.setText(context.getResources().getString(R.string.fu_wu_shi_jian_t)+date);
		return convertView;
	}
	
	private static class AppointListViewHolder{
		private TextView nameView;
		private TextView companyView;
		private TextView timeView;
		private TextView sqView;
	}

}
