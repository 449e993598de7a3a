/*
 * Builds its whole view in code: a vertical black layout with a title TextView on top and a
 * ViewPager filling the rest, one page per URL. The pager's adapter reads the urls list held by
 * reference, so its size sets the page count. setTitle is redirected to the TextView because the
 * window's own title bar is removed.
 */
package com.main.assistant.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.assistant.image.ImageControl;

import java.util.List;

/**
 * 图片浏览对话框：标题加左右翻页的图片列表，图片按传入的地址加载。
 */
public class PhotoViewerDialog extends Dialog {

	private final List<String> urls;
	private final TextView titleView;

	public PhotoViewerDialog(Context context, List<String> urls) {
		super(context);
		this.urls = urls;
		// Must run before setContentView; window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, padding, padding, padding);
		layout.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PhotoAdapter());
		// Height 0 with weight 1 lets the pager take all the space left under the title.
		layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(layout);
		// Called after setContentView to make the dialog window fill the screen instead of
		// wrapping its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void showDialog() {
		show();
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new image view per page, loaded through ImageControl with that page's URL;
			// destroyItem removes it, and since the view itself is returned as the key,
			// isViewFromObject compares by identity.
			YImageView imageView = new YImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageControler(new ImageControl(imageView, urls.get(position)));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
