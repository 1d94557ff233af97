package com.cydavio.student.fragment.list;

import android.view.View;

/**
 * Retry button of the no-record view. Through the callback's fragment, it makes the list visible,
 * restarts its refresh and hides the status view created on status 3.
 */
class TrainListRetryClickListener implements View.OnClickListener {
    /**
     * Json callback
     */
    final TrainListJsonCallback callback;

    /**
     * Constructor
     *
     * @param callback json callback
     */
    TrainListRetryClickListener(TrainListJsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.fragment.listView.setVisibility(View.VISIBLE);
        this.callback.fragment.listView.autoRefresh();
        this.callback.fragment.statusView.hide();
    }
}
