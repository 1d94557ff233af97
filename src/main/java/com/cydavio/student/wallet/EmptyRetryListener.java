/*
 * Retry action for the wallet detail empty view. It shows the list again, starts a refresh, and
 * hides the empty view, reaching all three through the fragment held by the owning
 * DetailLoadListener.
 */
package com.cydavio.student.wallet;

import android.view.View;

class EmptyRetryListener implements View.OnClickListener {
    final DetailLoadListener callback;

    EmptyRetryListener(DetailLoadListener detailLoadListener) {
        this.callback = detailLoadListener;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.listView.setVisibility(View.VISIBLE);
        callback.fragment.listView.autoRefresh();
        callback.fragment.emptyView.hide();
    }
}
