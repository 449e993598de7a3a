/*
 * Binds a list of category entries to list rows, and each row shows a cover image, a title and a
 * publish time. getView reuses recycled rows through a CategoryViewHolder kept in the row's tag,
 * so findViewById runs only when a row is first inflated. It then fills the three views from the
 * entry at that position. Cover images load asynchronously through the Universal Image Loader
 * singleton, using options built once in the constructor.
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
import com.main.assistant.ui.feng.entity.CategroyList;

import java.util.List;

//分类列表adapter
public class CategoryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list show up after
	 * notifyDataSetChanged; getCount and getItem read it directly.
	 */
	private List<CategroyList.TableBean> items;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	
	public CategoryAdapter(Context context,List<CategroyList.TableBean> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		// getInstance returns the process-wide loader, and the library requires it to be
		// initialized with a configuration before displayImage is called.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Same chain as in EmployeeAdapter, except that the first resource passed to showImageOnFail is zan_wu.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.zan_wu)
		.showImageOnLoading(R.drawable.default_face).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder mHolder;
		if (convertView == null) {
			mHolder = new CategoryViewHolder();
			// Inflating with a null parent means the row root's own layout_ attributes are not
			// applied.
			convertView = inflater.inflate(R.layout.item_lv_categroylist, null);
			mHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title_categroylist);
			mHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_categroylist);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img_categroylist);
			convertView.setTag(mHolder);
		}else {
			mHolder = (CategoryViewHolder) convertView.getTag();
		}
		
		CategroyList.TableBean tb = items.get(position);
		// The cover is set on every bind, so a reused ImageView shows the loading placeholder and
		// then this entry's cover, not the previous row's picture.
		imageLoader.displayImage(tb.getCover(), mHolder.imageView, displayOptions);
		mHolder.titleView.setText(tb.getTitle());
		mHolder.timeView.setText(tb.getPublishTime());
		
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored as that row's tag.
	 */
	public static class CategoryViewHolder{
		TextView titleView;
		TextView timeView;
		ImageView imageView;
	}
}
