package com.cydavio.student.widget;

/**
 * XListViewPour's (a chat list's) callbacks: onRefresh loads older messages.
 */
public interface ListRefreshListener extends XListViewListener {
}
