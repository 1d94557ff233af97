/*
 * Retry action for the exchange list's empty-state overlay: it brings back the list hidden on
 * status 3, starts a refresh and hides the overlay.
 */
package com.cydavio.student.integral;

import android.view.View;

class IntegralExchangeRetryListener implements View.OnClickListener {

    final IntegralExchangeJsonHandler handler;

    IntegralExchangeRetryListener(IntegralExchangeJsonHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        // The list must be visible again before its refresh starts, because status 3 set it to
        // GONE.
        handler.fragment.listView.setVisibility(View.VISIBLE);
        handler.fragment.listView.autoRefresh();
        handler.fragment.tipHelper.hide();
    }
}
