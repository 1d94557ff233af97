/*
 * Sends target status 21 for the row's order to confirmOrderAction, which routes it to
 * AssistNoteActivity rather than a dialog; the position field carries the list type the adapter
 * passed.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;

class CannotHelpClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final HelpEntity entity;
    private final int position;

    CannotHelpClickListener(AssistListAdapter adapter, HelpEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //帮不了
        adapter.confirmOrderAction(
                "21",
                "" + entity.getId(),
                position);
    }
}
