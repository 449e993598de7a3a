/*
 * Draws one outlined circle per pager page and a filled circle over the current one, all sized
 * from a 3dp radius. setViewPager hooks it into a pager's page-change callbacks. Those callbacks
 * update currentPage and pageOffset and redraw, and which of them act depends on snap. The page
 * count is read from the pager's adapter at every measure and draw.
 */
package com.main.assistant.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的页码指示器：每页一个圆点，当前页的圆点为实心。
 * snap为true时实心圆点在翻页完成后跳到新页，否则随滑动移动。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private boolean snap;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3dp in pixels, e.g. 6px at density 2; the outline stroke is a third of that.
		radius = 3 * getResources().getDisplayMetrics().density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 3);
		strokePaint.setColor(Color.WHITE);
		fillPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			// Detaches from the earlier pager so its scrolling no longer moves these dots.
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Circles of diameter 2r plus gaps of 2r between them: 3 pages at r = 6 give 36 + 24 + 1 =
		// 61px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centre-to-centre step of 4r, one diameter plus the 2r gap used in onMeasure; startX
		// centres the whole row in the padded width.
		float space = radius * 4;
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * space) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * space, cy, radius, strokePaint);
		}
		// Without snap the dot slides: page 1 with offset 0.5 sits at 1.5 steps, halfway to page
		// 2.
		float position = snap ? currentPage : currentPage + pageOffset;
		canvas.drawCircle(startX + position * space, cy, radius, fillPaint);
	}

	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!snap) {
			currentPage = position;
			pageOffset = positionOffset;
			invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (snap) {
			currentPage = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
