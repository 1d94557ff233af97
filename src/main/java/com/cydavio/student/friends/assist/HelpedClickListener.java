/*
 * Sends target status 20 for the row's order to confirmOrderAction, which asks for confirmation
 * before submitting; the position field carries the list type the adapter passed, used as the
 * submit type.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;

class HelpedClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final HelpEntity entity;
    private final int position;

    HelpedClickListener(AssistListAdapter adapter, HelpEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //已帮助
        adapter.confirmOrderAction("20", "" + entity.getId(), position);
    }
}
