package com.main.assistant.ui.feng.cusview;

/**
 * PullToRefreshLayout中可拉动的内容控件
 */
public interface Pullable {

	/** 已到顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 已到底部，可以上拉加载 */
	boolean canPullUp();

}
