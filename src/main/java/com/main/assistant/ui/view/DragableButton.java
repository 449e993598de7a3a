/*
 * Moves the button by rewriting its left and top margins, so it needs a parent whose layout params
 * are MarginLayoutParams. A press records the raw screen point and the starting margins. Moves
 * beyond touchSlop turn the gesture into a drag, and the release reports the final margins.
 * Touches that never pass the slop go unchanged to Button, so ordinary clicks still work.
 */
package com.main.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 可拖动的按钮：在父布局内拖动（纵向不超过contentHeight），拖动结束时以新的左、上边距回调OnDragListener；
 * 未拖动时按普通按钮处理点击。位置由父布局中的左、上外边距决定。
 */
public class DragableButton extends Button {

	public interface OnDragListener {
		void onDrag(float x, float y);
	}

	private int contentHeight;
	private OnDragListener listener;
	private float downRawX, downRawY;
	private int downLeft, downTop;
	private boolean dragging;
	private final int touchSlop;

	public DragableButton(Context context, int contentHeight) {
		super(context);
		this.contentHeight = contentHeight;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(OnDragListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			// Raw screen coordinates stay fixed while the view moves, unlike view-relative ones.
			downRawY = event.getRawY();
			downLeft = lp.leftMargin;
			downTop = lp.topMargin;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				dragging = true;
				// 取消按下状态，拖动不算点击
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				View parent = (View) getParent();
				// A contentHeight of zero or less, as with the XML constructor, falls back to the
				// parent's height.
				int maxHeight = contentHeight > 0 ? contentHeight : parent.getHeight();
				// Clamped to keep the button inside the parent: with parent width 500, button
				// width 100 and downLeft 350, dx 100 gives min(450, 400) = 400.
				lp.leftMargin = Math.max(0, Math.min((int) (downLeft + dx), parent.getWidth() - getWidth()));
				lp.topMargin = Math.max(0, Math.min((int) (downTop + dy), maxHeight - getHeight()));
				setLayoutParams(lp);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (listener != null) {
					listener.onDrag(lp.leftMargin, lp.topMargin);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
