/*
 * Sends the end-of-task status for the row's order to confirmOrderAction, choosing it from the
 * order's current status and passing the adapter's list type, held in position, as the submit
 * type.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;

class EndTaskClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final HelpEntity entity;
    private final int position;

    EndTaskClickListener(AssistListAdapter adapter, HelpEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An order in status 31 ends with 50; every other status, 30 included, ends with 40, and
        // both go through the confirmation dialog.
        if (entity.getOrder_status() == 31)
            adapter.confirmOrderAction(
                    "50",
                    "" + entity.getId(),
                    position);
        else
            adapter.confirmOrderAction(
                    "40",
                    "" + entity.getId(),
                    position);
    }
}
