/*
 * Sends target status 30 for the row's order to confirmOrderAction, which asks for confirmation
 * before submitting; the position field holds the list type the adapter passed, used as the submit
 * type.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;

class AwardClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final HelpEntity entity;
    private final int position;

    AwardClickListener(AssistListAdapter adapter, HelpEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //支付奖励
        adapter.confirmOrderAction("30", "" + entity.getId(), position);
    }
}
