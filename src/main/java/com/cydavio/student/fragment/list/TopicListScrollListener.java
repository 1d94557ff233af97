/*
 * On every scroll callback, stores ClickUtils.isAtTop(view) in the fragment's atBottom field and
 * posts that Boolean on the default EventBus, so subscribers receive it on each scroll;
 * scroll-state changes are ignored.
 */
package com.cydavio.student.fragment.list;

import android.widget.AbsListView;

import com.cydavio.student.util.ClickUtils;

import de.greenrobot.event.EventBus;

class TopicListScrollListener implements AbsListView.OnScrollListener {
    /**
     * Fragment
     */
    final TopicListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment topic list fragment
     */
    TopicListScrollListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.atBottom = ClickUtils.isAtTop(view);
        EventBus.getDefault().post(this.fragment.atBottom);
    }
}
