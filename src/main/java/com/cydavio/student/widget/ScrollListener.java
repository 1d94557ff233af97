package com.cydavio.student.widget;

/**
 * XScrollView 的回调：下拉松开后 onRefresh，上拉松开或点击底部时 onLoadMore。
 */
public interface ScrollListener {

	public void onRefresh();

	public void onLoadMore();
}
