/*
 * Handles a tap on a gift's redeem button: it reads the row position that CashGiftsAdapter stored
 * as the view's tag, takes that TempEntity from the adapter's items, and opens CashWebViewActivity
 * with the gift's id.
 */
package com.cydavio.student.adapter;

import android.view.View;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.member.CashWebViewActivity;

class CashGiftClickListener implements View.OnClickListener {
    final CashGiftsAdapter adapter;

    CashGiftClickListener(CashGiftsAdapter anAdapter) {
        adapter = anAdapter;
    }

    @Override
    public void onClick(View view) {
        int getPosition = (Integer) view.getTag();
        TempEntity hotEntity = (TempEntity) adapter.items.get(getPosition);
        String id = hotEntity.getInfo("id");
        CashWebViewActivity.actionStart(adapter.activity, id);
    }

}
