/*
 * Opens IntegralDetailActivity for a tapped exchange record, passing the record's prize_id as the
 * "id" extra along with showType 1.
 */
package com.cydavio.student.integral;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.member.IntegralDetailActivity;

class IntegralExchangeItemListener implements AdapterView.OnItemClickListener {

    final IntegralExchangeFragment fragment;

    IntegralExchangeItemListener(IntegralExchangeFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // position 0 is the list header
        TempEntity item = (TempEntity) fragment.items.get(position - 1);
        // For example, the first record below the header arrives as position 1 and reads items
        // index 0.
        String itemId = item.getInfo("prize_id");
        Intent intent = new Intent();
        intent.putExtra("id", itemId);
        // showType is sent as an int extra alongside the string id.
        intent.putExtra("showType", 1);
        CommonUtils.startActivityWithClass(fragment.activity, intent, IntegralDetailActivity.class);
    }
}
