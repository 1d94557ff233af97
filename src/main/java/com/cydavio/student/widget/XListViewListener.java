package com.cydavio.student.widget;

/**
 * XListView's callbacks: onRefresh on release after a pull down; onLoadMore after a pull up, a tap
 * on the footer, or auto-loading.
 */
public interface XListViewListener {

	public void onRefresh();

	public void onLoadMore();
}
