/*
 * Shows staff entries as rows with a name, a telephone number, a duty and a photo fetched by URL.
 * The constructor builds one set of image display options that all rows share. getView binds each
 * recycled row through a tag-held holder, then passes the photo URL to the image loader singleton.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.ui.feng.entity.Employee;

import java.util.ArrayList;
import java.util.List;

//员工列表adapter
public class EmployeeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list assigned here is replaced by the constructor argument, so the adapter works
	 * on the caller's own list object.
	 */
	private List<Employee.TableBean> items = new ArrayList<Employee.TableBean>();
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	
	public EmployeeAdapter(Context context, List<Employee.TableBean> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);

		// Disk cache only, no memory cache. RGB_565 halves bitmap memory compared with ARGB_8888,
		// and default_face is shown both while loading and when loading fails.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.default_face)
		.showImageOnLoading(R.drawable.default_face).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers index their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EmployeeViewHolder mHolder;
		if (convertView == null) {
			mHolder = new EmployeeViewHolder();
			// A null parent means the row root's layout_ attributes are ignored.
			convertView = inflater.inflate(R.layout.item_lv_aboutus, null);
			
			mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name_aboutus);
			mHolder.telView = (TextView) convertView.findViewById(R.id.tv_tel_aboutus);
			mHolder.jobView = (TextView) convertView.findViewById(R.id.tv_job_aboutus);
			mHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_aboutus);
			convertView.setTag(mHolder);
		}else {
			mHolder = (EmployeeViewHolder) convertView.getTag();
		}
		
		Employee.TableBean tb = items.get(position);
		mHolder.nameView.setText(tb.getName());
		mHolder.telView.setText(tb.getTel());
		mHolder.jobView.setText(tb.getDuty());
		
		// Fetched again on each bind, but getInstance returns the same singleton, which must be
		// initialized before displayImage runs.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Setting the image on every bind replaces a recycled row's old photo with the placeholder
		// until this entry's picture arrives.
		imageLoader.displayImage(tb.getPhoto(), mHolder.photoView, displayOptions);
		
		return convertView;
	}
	
	public static class EmployeeViewHolder{
		TextView nameView;
		TextView telView;
		TextView jobView;
		ImageView photoView;
	}

}
