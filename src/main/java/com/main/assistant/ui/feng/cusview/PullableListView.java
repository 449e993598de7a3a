/*
 * Lets a ListView act as pullable content by reporting whether its first or last item is fully in
 * view. An empty list allows both directions.
 */
package com.main.assistant.ui.feng.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可在PullToRefreshLayout中下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		// True only when the first adapter item is on screen and its top has not scrolled above
		// the top padding.
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getLastVisiblePosition();
		// getFirstVisiblePosition is subtracted to turn an adapter position into a child index;
		// first 5, last 12 gives child 7.
		return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
				&& getChildAt(last - getFirstVisiblePosition()).getBottom() <= getHeight() - getPaddingBottom();
	}
}
