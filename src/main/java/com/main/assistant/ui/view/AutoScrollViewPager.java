/*
 * Extends ViewPager with a self-reposting timer task, a touch hook and a replaced scroller.
 * startAutoScroll must be called to begin. After that, scrollTask advances one page and posts
 * itself again every interval, while touches, window detachment and reattachment cancel and repost
 * it so only one chain is pending. The constructor swaps in FactorScroller by reflection, and its
 * durations are scaled by scrollFactor each time a scroll starts.
 */
package com.main.assistant.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页（最后一页之后回到第一页），
 * 手指按下时暂停；setScrollFactgor按倍数放慢翻页动画；点击页面时回调OnPageClickListener。
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager viewPager, int position);
	}

	private int interval;
	private boolean autoScroll;
	private double scrollFactor = 1.0;
	private OnPageClickListener onPageClickListener;
	private float downX, downY;
	private final int touchSlop;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps with modulo: with 3 pages on page 2, (2 + 1) % 3 = 0 goes back to the
				// first page.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			// Reposts even with one page or no adapter, so the loop keeps running and starts
			// moving once more pages appear.
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScroller();
	}

	/** 放慢翻页动画：原时长乘以factor */
	public void setScrollFactgor(double factor) {
		scrollFactor = factor;
	}

	public void startAutoScroll(int interval) {
		this.interval = interval;
		autoScroll = true;
		// Drops any pending task first so calling this twice does not leave two chains advancing
		// the pager.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		onPageClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			removeCallbacks(scrollTask);
			break;
		// A release within touchSlop of the press counts as a click on the current page; it then
		// falls into the cancel branch to restart the full interval.
		case MotionEvent.ACTION_UP:
			if (onPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				onPageClickListener.onPageClick(this, getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (autoScroll) {
				removeCallbacks(scrollTask);
				postDelayed(scrollTask, interval);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			removeCallbacks(scrollTask);
			postDelayed(scrollTask, interval);
		}
	}

	/** ViewPager没有设置翻页时长的方法，替换其私有的mScroller */
	private void setScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			// Reads the pager's own interpolator so only the duration changes; if either field is
			// missing, the exception is printed and the stock scroller stays, ignoring
			// scrollFactor.
			scrollerField.set(this, new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class FactorScroller extends Scroller {

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}
}
