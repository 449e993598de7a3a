/*
 * Binds a list of string maps to rows that show a name, a date and a picture. Each map is read by
 * the keys name, riqi and photo. New rows get a holder in their tag, and every row, new or
 * recycled, is rebound from the map at its position.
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

public class SecurityItemAdapter extends BaseAdapter{
	/**
	 * Each entry is one row, and a null entry is allowed (see getView).
	 */
	private List<Map<String, String>> listitems;
	private Context context;
	public SecurityItemAdapter(List<Map<String, String>> listitems,Context context){
		super();
		this.context = context;
		this.listitems = listitems;
	}
	
	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override  
	public long getItemId(int position) {
		return 0;
	}
	
	private static class SecurityViewHolder {
		private TextView nameView;
		private YImageView picView;
		private TextView  timeView;
	} 
	
	@Override
	public  View getView(int position, View convertView, ViewGroup parent){
		// The holder is created only for a new row. The line after this block reads it back from
		// the tag for new and recycled rows alike.
		if (convertView == null) {
			SecurityViewHolder holder = new SecurityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.security_item, parent,false);
			holder.nameView = (TextView)convertView.findViewById(R.id.security_item_name);
			holder.picView  = (YImageView)convertView.findViewById(R.id.security_item_pic);
			holder.timeView = (TextView) convertView.findViewById(R.id.security_item_time);
			convertView.setTag(holder);
		}
		 
		SecurityViewHolder holder = (SecurityViewHolder) convertView.getTag();
		Map<String, String> item = listitems.get(position);
		// A null map returns the row untouched, so a recycled row keeps whatever text and picture
		// it last showed.
		if (item == null) {
			return convertView;  
		}
		String name = item.get("name");
		if(name != null){
			// Leading and trailing whitespace is trimmed. A missing name leaves the previous text
			// in place.
			holder.nameView.setText(name.trim());
		}
		String time = item.get("riqi");
		if(time != null){
			// Removes every carriage return and line feed, so a value "a\r\nb" is shown as "ab".
			String _time = time.replaceAll("\r|\n", "");
			holder.timeView.setText(_time);
		}
		//显示图片
		ImageControl ic = new ImageControl(holder.picView, listitems.get(position).get("photo"));
		// Every bind attaches a new ImageControl, built from the current item's photo value, so
		// the picture follows the position rather than the recycled view.
		holder.picView.setImageControler(ic);
		
		return convertView;
	}  
}
