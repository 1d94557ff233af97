package com.cydavio.student.widget;

/**
 * XScrollView's callbacks: onRefresh on release after a pull down, onLoadMore on release after a
 * pull up or on a tap on the footer.
 */
public interface ScrollListener extends XListViewListener {
}
