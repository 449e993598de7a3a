/*
 * Backs a grid of up to three chosen image files, showing each path through the image loader.
 * While fewer than three are chosen, an extra trailing cell shows an add button. Each picture cell
 * also shows a delete icon, which the add cell hides. The selected position and editable flag are
 * only stored here and returned to callers.
 */
package com.main.assistant.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.main.assistant.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> paths;
	private boolean editable;
	private Context context;
	/**
	 * -1 stands for no selection.
	 */
	private int selectedPosition = -1;

	public ImageAdapter(Context context, List<String> paths) {
		inflater = LayoutInflater.from(context);
		this.paths = paths;
		this.context = context;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getCount() {
		// With 0, 1 or 2 paths the count is one more, for the add cell; with exactly 3 there is no
		// add cell. More than 3 paths still get one extra.
		if (paths.size() == 3) {
			return 3;
		} else {
			return paths.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void prepare() {
	}

	public void release() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_iv_pic, parent, false);
			viewHolder = new ImageViewHolder();

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			viewHolder.deleteView = (ImageView) convertView
					.findViewById(R.id.iv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageViewHolder) convertView.getTag();
		}

		// Reset to visible on every bind, because a recycled add cell has it set to GONE.
		viewHolder.deleteView.setVisibility(View.VISIBLE);

		// Only the cell right after the last path is the add cell. With 3 paths the position never
		// reaches 3, so no add cell is drawn.
		if (position == paths.size()) {// 最后一个位置显示添加按钮
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("drawable://" + R.drawable.roominfo_add_btn_normal,
							viewHolder.imageView);
			viewHolder.deleteView.setVisibility(View.GONE);
		} else {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
					Uri.fromFile(new File(paths.get(position)))
							.toString(), viewHolder.imageView);
		}

		return convertView;
	}

	private static class ImageViewHolder {
		private ImageView imageView;
		private ImageView deleteView;
	}
}
