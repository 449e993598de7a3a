/*
 * Wraps one content view between a header and a footer tip view, moving all three by a shared
 * offset while the user drags. dispatchTouchEvent turns vertical moves into pullDownY or pullUpY,
 * halved by RATIO, only when the content implements Pullable and reports its top or bottom edge
 * reached. Crossing refreshDist switches to a release state; releasing there pins the offset and
 * calls the listener. refreshFinish or loadMoreFinish then shows a result text and resets
 * everything after one second. onLayout places the views from the offset each time changeState
 * requests a layout.
 */
package com.main.assistant.ui.feng.cusview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局：内容为布局中实现了Pullable的子控件，头部和尾部由本控件建立。
 * 内容在顶部时下拉超过头部高度松手回调onRefresh，在底部时上拉超过尾部高度松手回调onLoadMore；
 * 调用方完成后以refreshFinish/loadMoreFinish(SUCCEED或FAIL)收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Result codes for refreshFinish and loadMoreFinish; anything other than SUCCEED shows the
	 * failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Internal drag states; moves are acted on only in INIT, RELEASE_TO_REFRESH and
	 * RELEASE_TO_LOAD.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/** 手指移动距离与拉动距离之比 */
	private static final float RATIO = 2;

	private final TextView headerView;
	private final TextView footerView;
	/**
	 * Both the tip views' height and the pull distance that triggers a refresh or load; 60dp, e.g.
	 * 180px at density 3.0.
	 */
	private final int refreshDist;
	private OnRefreshListener listener;
	private int state = INIT;
	/**
	 * pullDownY is never negative and pullUpY never positive; at most one is non-zero because each
	 * branch requires the other to be 0 before starting.
	 */
	private float pullDownY, pullUpY;
	private float lastY;
	private boolean pulling;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header and footer are added here, before any XML children, so the content child is found
		// by excluding them.
		refreshDist = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = createTipView(context, "下拉刷新");
		footerView = createTipView(context, "上拉加载更多");
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
	}

	private static TextView createTipView(Context context, String text) {
		TextView tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextColor(Color.GRAY);
		tipView.setText(text);
		return tipView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int refreshResult) {
		headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	public void loadMoreFinish(int loadResult) {
		footerView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	/** 显示结果后收起头部或尾部 */
	private void finish() {
		state = DONE;
		// While DONE, touch moves are ignored; after 1000 ms both offsets return to 0 and
		// changeState lays the views out again.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
			}
		}, 1000);
	}

	/**
	 * Every state change also requests a layout so a new offset is applied right away.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			headerView.setText("下拉刷新");
			footerView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headerView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headerView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footerView.setText("释放立即加载");
			break;
		case LOADING:
			footerView.setText("正在加载...");
			break;
		}
		requestLayout();
	}

	/** 布局中的内容控件 */
	private View getContentView() {
		// Returns the first child that is neither tip view; any further content children are never
		// positioned by onLayout.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	private boolean canPullDown() {
		View content = getContentView();
		// Content that does not implement Pullable never allows a pull.
		return content instanceof Pullable && ((Pullable) content).canPullDown();
	}

	private boolean canPullUp() {
		View content = getContentView();
		return content instanceof Pullable && ((Pullable) content).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// lastY is updated on every move, so each move contributes only its own delta.
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the finger delta means 400px of finger travel gives 200px of pull, which
			// passes a 180px refreshDist.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// During REFRESHING, LOADING or DONE the move passes straight to the content.
			if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
				break;
			}
			// An active pull continues in either direction, clamped at 0; a new one needs a
			// downward move, no upward pull, and content at its top.
			if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				changeState(-pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			// The first pulling move sends the content a cancel copy so it drops pressed state and
			// pending clicks.
			if (!pulling) {
				// 开始拉动，取消内容控件上的按下和点击
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// While pulling, moves are consumed and never reach the content.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				// The offset is pinned to refreshDist so the header stays fully visible while
				// refreshing.
				pullDownY = refreshDist;
				changeState(REFRESHING);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -refreshDist;
				changeState(LOADING);
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// A release short of refreshDist snaps the view back to rest.
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			// Consuming the up event after a pull keeps the content from treating it as a tap.
			if (pulling) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only one of the two offsets is non-zero, so this is a downward shift or an upward one.
		int offset = (int) (pullDownY + pullUpY);
		// The header sits just above the content, ending at the offset, so it scrolls into view as
		// the content moves down.
		headerView.layout(0, offset - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), offset);
		int contentBottom = offset + getMeasuredHeight();
		View content = getContentView();
		if (content != null) {
			contentBottom = offset + content.getMeasuredHeight();
			content.layout(0, offset, content.getMeasuredWidth(), contentBottom);
		}
		// The footer follows the content's bottom, appearing as the content moves up.
		footerView.layout(0, contentBottom, footerView.getMeasuredWidth(), contentBottom + footerView.getMeasuredHeight());
	}
}
