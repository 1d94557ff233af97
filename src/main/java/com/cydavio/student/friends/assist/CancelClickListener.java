/*
 * Sends target status 1 for the row's order to confirmOrderAction, which shows a cancel
 * confirmation; the position field carries the list type the adapter passed, used as the submit
 * type.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;

class CancelClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final HelpEntity entity;
    private final int position;

    CancelClickListener(AssistListAdapter adapter, HelpEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmOrderAction("1", "" + entity.getId(), position);
    }
}
