package com.cydavio.student.widget;

/**
 * XListView 的回调：下拉松开后 onRefresh，上拉、点击底部或自动加载时 onLoadMore。
 */
public interface XListViewListener {

	public void onRefresh();

	public void onLoadMore();
}
