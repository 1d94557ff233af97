package com.cydavio.student.widget;

/**
 * SwrapXListView（可侧滑行的列表）的回调。
 */
public interface SwrapListViewListener extends XListViewListener {
}
