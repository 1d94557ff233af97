package com.cydavio.student.widget;

/**
 * SwrapXListView's (a list of swipeable rows') callbacks.
 */
public interface SwrapListViewListener extends XListViewListener {
}
