/*
 * Retry button of the no-record view. Through the callback's fragment, it shows the list again,
 * restarts its refresh and hides the status view that the callback created.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class ActivityListRetryClickListener implements View.OnClickListener {
    /**
     * Json callback
     */
    final ActivityListJsonCallback callback;

    /**
     * Constructor
     *
     * @param callback json callback
     */
    ActivityListRetryClickListener(ActivityListJsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.fragment.listView.setVisibility(View.VISIBLE);
        this.callback.fragment.listView.autoRefresh();
        this.callback.fragment.statusView.hide();
    }
}
