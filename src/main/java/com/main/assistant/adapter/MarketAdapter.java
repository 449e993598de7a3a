/*
 * Shows market activity rows built from string maps: name, area, time, sponsor, a countdown text
 * and a picture. Both countdown texts are assembled from per-digit map entries. The entry's
 * "state" picks the header color, the label, and whether the time until start or until end is
 * shown. The picture is attached only when a row shows an entry for the first time, or when a
 * recycled row switches to another entry. The adapter writes "isFirst" back into the caller's map
 * to record this.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.image.ImageControl;
import com.main.assistant.ui.view.YImageView;

import java.util.List;
import java.util.Map;

public class MarketAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;
	private LayoutInflater inflater;
	private TextView timeLabel;
	private int selectedIndex = 0;
	int itemCount = 0;

	MarketViewHolder holder = null;

	public MarketAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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

		MarketViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MarketViewHolder();
			convertView = inflater.inflate(R.layout.item_go_to_market, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_market_item_name);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.tv_market_item_address);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_market_item_time);
			viewHolder.day01View = (TextView) convertView
					.findViewById(R.id.tv_market_item_day01);
			
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.tv_market_item_marst);
			viewHolder.pictureView = (YImageView) convertView
					.findViewById(R.id.tv_market_item_pic);
			viewHolder.topLayout=(LinearLayout)convertView.findViewById(R.id.gotoMarketItem_top);
			viewHolder.stateView = (TextView) convertView
					.findViewById(R.id.tv_market_item_statetv);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MarketViewHolder) convertView.getTag();
		}

		viewHolder.addressView.setText(items.get(position).get("area"));
		viewHolder.nameView.setText(items.get(position).get("name"));
		viewHolder.timeView.setText(items.get(position).get("time"));
		
		viewHolder.statusView.setText(items.get(position).get("sponsor"));

		// Joined from separate digit keys. For example, "0","2" for days, "1","5" for hours,
		// "3","0" for minutes and "0","9" for seconds give "02" plus the day string, then
		// "15:30:09". A missing key adds the text "null".
		String willText=items.get(position).get("day01")
				+ items.get(position).get("day02")
				+ context.getResources().getString(R.string.tian)
				+ items.get(position).get("hour01")
				+ items.get(position).get("hour02") + ":"
				+ items.get(position).get("minute01")
				+ items.get(position).get("minute02") + ":"
				+ items.get(position).get("second01")
				+ items.get(position).get("second02");
		
		
		// Same layout for the time until the end, built from the end-prefixed keys.
		String endText=items.get(position).get("endDay01")
				+ items.get(position).get("endDay02")
				+ context.getResources().getString(R.string.tian)
				+ items.get(position).get("endHour01")
				+ items.get(position).get("endHour02")
				+ ":"
				+ items.get(position).get("endMinute01")
				+ items.get(position).get("endMinute02")
				+ ":"
				+ items.get(position).get("endSecond01")
				+ items.get(position).get("endSecond02");
		// A null state throws on equals. A value other than "0" to "3" leaves the recycled row's
		// previous color and texts.
		String stateType=items.get(position).get("state");
		if(stateType.equals("0")){
			//活动进行
			long t=Long.valueOf(items.get(position).get("t"));
			if(t<=0){
				viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.go_to_market_item_ing));
				viewHolder.stateView.setText("距离活动结束仅剩：");
				viewHolder.day01View.setText(endText);
			}else{
				viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.go_to_market_item_will));
				viewHolder.stateView.setText(context.getResources().getString(R.string.ju_huo_dong_kai_shi_jin_sheng_t));
				viewHolder.day01View.setText(willText);
			}
			
		}else if(stateType.equals("1")){
			//等待活动开始
			viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.go_to_market_item_will));
			viewHolder.stateView.setText(context.getResources().getString(R.string.ju_huo_dong_kai_shi_jin_sheng_t));
			viewHolder.day01View.setText(willText);
			
		}else if(stateType.equals("2")){
			//预备活动进行
			viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.go_to_market_item_ing));
			viewHolder.stateView.setText("距离活动结束仅剩：");
			viewHolder.day01View.setText(endText);
			
		}else if(stateType.equals("3")){
			//活动结束
			viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.go_to_market_item_over));
			viewHolder.stateView.setText("活动已结束");
			viewHolder.day01View.setText("");
		}
		// 首次显示时、或复用的行换了条目时设置图片加载
		if (items.get(position).get("isFirst").endsWith("true") || viewHolder.shownItem != items.get(position)) {
			// Writes into the caller's own map, so the flag persists across rebinds and is visible
			// to whoever holds the list.
			items.get(position).put("isFirst", "false");
			viewHolder.shownItem = items.get(position);
			String url = items.get(position).get("photo");

			ImageControl aImageControl = new ImageControl(viewHolder.pictureView,
					url);
			viewHolder.pictureView.setImageControler(aImageControl);
		}

		return convertView;
	}

	private class MarketViewHolder {
		public TextView nameView;
		public TextView addressView;
		public TextView timeView;
		public TextView day01View;
		
		private TextView statusView;
		private YImageView pictureView;
		private LinearLayout topLayout;
		private TextView stateView;
		/**
		 * The map last bound to this row, used to detect when a recycled row starts showing
		 * another entry.
		 */
		private Map<String, String> shownItem;
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}
	});
}
