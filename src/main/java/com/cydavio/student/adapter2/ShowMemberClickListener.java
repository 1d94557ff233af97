/*
 * On click, opens ShowMemberActivity from the adapter's activity, passing the entity's member id
 * and nickname. TrendsAdapter attaches one of these to each row's avatar.
 */
package com.cydavio.student.adapter2;

import android.view.View;

import com.cydavio.student.entity.topic.TrendsEntity;
import com.cydavio.student.ui.ShowMemberActivity;

class ShowMemberClickListener implements View.OnClickListener {

    final TrendsAdapter adapter;
    private final TrendsEntity entity;

    ShowMemberClickListener(TrendsAdapter adapter, TrendsEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        ShowMemberActivity.actionStart(adapter.activity,
            entity.getMember_id(), entity.getNike_name());
    }
}
