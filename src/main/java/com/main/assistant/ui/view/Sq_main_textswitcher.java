/*
 * Cycles a list of strings through the two child views of a TextSwitcher, sliding each new line up
 * from below while the old one leaves upward. setTextView must run once first, because its factory
 * makes the child TextViews that both setText(List) and the timer write into. setText(List)
 * replaces the list and shows its first entry without animation. setAutoScroll starts or stops a
 * task that reposts itself on the view's handler, and the attach and detach callbacks pause and
 * resume that task along with the window.
 */
package com.main.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头条滚动：依次向上滚动显示设置的文字
 */
public class Sq_main_textswitcher extends TextSwitcher {

	/**
	 * Delay in milliseconds before the first step and between each later step.
	 */
	private static final int INTERVAL = 3000;

	private final List<String> texts = new ArrayList<String>();
	private int index;
	private boolean autoScroll;

	/**
	 * Reposts itself after every run, even when the list has zero or one entry, so a list set
	 * later starts turning without another setAutoScroll call. With three entries the index goes
	 * 0, 1, 2, 0; setText here is the animated TextSwitcher method that takes one string.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (texts.size() > 1) {
				index = (index + 1) % texts.size();
				setText(texts.get(index));
			}
			postDelayed(this, INTERVAL);
		}
	};

	public Sq_main_textswitcher(Context context) {
		super(context);
	}

	public Sq_main_textswitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 建立显示文字的两个TextView和上滚动画，只建立一次 */
	public void setTextView(final Context context) {
		// Once the factory has made children, later calls return at once, so the factory and the
		// animations are set up only once.
		if (getChildCount() > 0) {
			return;
		}
		setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(context);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				return textView;
			}
		});
		// The incoming view starts one of its own heights below its place and slides up to rest;
		// the outgoing view moves from rest to one height above. Both take 500 ms.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(500);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setText(List<String> list) {
		texts.clear();
		texts.addAll(list);
		index = 0;
		// An empty list shows empty text. setCurrentText skips the animation, so the first entry
		// appears at once, and index 0 makes the next step show entry 1.
		setCurrentText(texts.isEmpty() ? "" : texts.get(0));
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		// Removing the task first keeps a second call from starting a second chain of it.
		removeCallbacks(scrollTask);
		if (autoScroll) {
			postDelayed(scrollTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The task is removed on detach so it stops reposting while off screen; onAttachedToWindow
		// restarts it if autoScroll is still set.
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			removeCallbacks(scrollTask);
			postDelayed(scrollTask, INTERVAL);
		}
	}
}
