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
        // Triggers a refresh through the list and hides the retry overlay.
        handler.fragment.listView.autoRefresh();
        handler.fragment.tipHelper.hide();
    }
}
