/*
 * A GridView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.easemob.chate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 为适用ScrollView,展开子GridView
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	public ExpandGridView(Context context) {
		super(context);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // MeasureSpec keeps the mode in the top two bits, so the size must fit below them; AT_MOST
	    // with this very large limit lets the grid take its whole content height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
