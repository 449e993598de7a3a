/*
 * Draws a scrollable column of strings five rows tall. offset is the scroll position, and the item
 * nearest the middle counts as selected. Touch moves offset directly; on release, a fling or a
 * short snap is handed to the Scroller, and computeScroll copies the Scroller's position back into
 * offset on each frame until it stops. Every path that changes offset goes through setOffset,
 * which clamps it between 0 and (size-1) item heights, so the middle always lies between the first
 * and last item.
 */
package com.main.assistant.ui.view.WheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示数据项，上下拖动或甩动选择，停止后对齐到最近的一项，中间一项为选中项。
 * curved为true时各项按滚轮的弧度压缩。
 */
public class WheelPicker extends View {

	private static final int VISIBLE_COUNT = 5;

	private List<String> data = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Twice the text size; all offsets are measured in this unit.
	 */
	private final int itemHeight;
	private final int minFlingVelocity;
	private int selectedItemTextColor = Color.BLACK;
	private boolean curved;
	/** 第一项到中间位置的滚动距离 */
	private int offset;
	private float lastY;

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setData(List<String> data) {
		// The list is stored, not copied, and any running fling is stopped. requestLayout runs
		// because the width depends on the widest item.
		this.data = data;
		scroller.forceFinished(true);
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setSelectedItemTextColor(int color) {
		selectedItemTextColor = color;
		invalidate();
	}

	public void setCurved(boolean curved) {
		this.curved = curved;
		invalidate();
	}

	public int getCurrentItemPosition() {
		if (data.isEmpty()) {
			return 0;
		}
		// Rounds offset to the nearest item, then clamps it to a valid index. With an item height
		// of 100, offset 149 selects item 1 and offset 150 selects item 2.
		return Math.max(0, Math.min(data.size() - 1, Math.round((float) offset / itemHeight)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (String item : data) {
			width = Math.max(width, (int) paint.measureText(item));
		}
		// One extra item height is added to the widest text as room at the sides.
		width += getPaddingLeft() + getPaddingRight() + itemHeight;
		int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float radius = getHeight() / 2f;
		int current = getCurrentItemPosition();
		for (int i = 0; i < data.size(); i++) {
			// Item i sits i item heights below the first; subtracting offset gives its distance
			// from the middle. Items farther away than half the view height plus one row are
			// skipped.
			float distance = i * itemHeight - offset;
			if (Math.abs(distance) > radius + itemHeight) {
				continue;
			}
			float y = centerY + distance;
			float scale = 1;
			if (curved) {
				// The distance maps to an angle on a drum whose radius is half the view height,
				// capped at a quarter turn. At half a radius away the angle is pi/4, so the row
				// sits about 0.71 radius from the middle and is squashed to 0.71 of its height.
				double angle = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, distance / radius * Math.PI / 2));
				y = centerY + (float) (Math.sin(angle) * radius);
				scale = (float) Math.cos(angle);
			}
			paint.setColor(i == current ? selectedItemTextColor : Color.GRAY);
			// Alpha is set after setColor because setColor also replaces alpha. It falls linearly
			// from 255 at the middle to a floor of 51.
			paint.setAlpha((int) (255 * Math.max(0.2f, 1 - Math.abs(distance) / (radius + itemHeight))));
			canvas.save();
			// save and restore limit the squash to this row, centred on its own line.
			canvas.scale(1, scale, centerX, y);
			canvas.drawText(data.get(i), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps scrolling parents from taking over the drag, and stops any fling so the finger
			// takes control.
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down gives a positive difference and lowers offset, which pulls
			// earlier items down.
			setOffset(offset - (int) (event.getY() - lastY));
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second. It is negated because offset grows when the finger
			// moves up.
			int velocity = -(int) velocityTracker.getYVelocity();
			scroller.fling(0, offset, 0, velocity, 0, 0, 0, maxOffset());
			// 停止位置对齐到最近的一项
			int target = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
			target = Math.max(0, Math.min(maxOffset(), target));
			// A slow release has no real fling, so a 200 ms scroll to the snapped item replaces
			// it. A fast release keeps its motion, and only its end point is moved.
			if (Math.abs(velocity) < minFlingVelocity) {
				scroller.forceFinished(true);
				scroller.startScroll(0, offset, 0, target - offset, 200);
			} else {
				scroller.setFinalY(target);
			}
			// The tracker is released after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; invalidate asks for another frame until the Scroller reports that
		// it has finished.
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrY());
			invalidate();
		}
	}

	private void setOffset(int y) {
		offset = Math.max(0, Math.min(maxOffset(), y));
	}

	private int maxOffset() {
		// With an empty list this would be negative, so it floors at 0.
		return Math.max(0, (data.size() - 1) * itemHeight);
	}
}
