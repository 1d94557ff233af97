package com.cydavio.student.widget;

/**
 * XListViewPour（聊天列表）的回调：onRefresh 加载更早的消息。
 */
public interface ListRefreshListener extends XListViewListener {
}
