package com.cydavio.student.integral;

import android.view.View;

class IntegralDetailRetryListener implements View.OnClickListener {

    final IntegralDetailJsonHandler handler;

    IntegralDetailRetryListener(IntegralDetailJsonHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        // Shows the list again, hidden on status 3, triggers a refresh through it and hides the
        // retry overlay.
        handler.fragment.listView.setVisibility(View.VISIBLE);
        handler.fragment.listView.autoRefresh();
        handler.fragment.tipHelper.hide();
    }
}
