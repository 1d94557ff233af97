/*
 * Click handler for the delete menu of a swiped message row: it closes that row's swipe layout,
 * then asks the adapter to delete the message at the position captured when the row was bound.
 */
package com.cydavio.student.adapter;

import android.view.View;

import cn.daimajia.swipe.SwipeLayout;

class DeleteClickListener implements View.OnClickListener {
    final MessageSwipeAdapter adapter;
    private final SwipeLayout sml;
    private final int position;

    DeleteClickListener(MessageSwipeAdapter adapter, SwipeLayout sml, int position) {
        this.adapter = adapter;
        this.sml = sml;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        sml.close();
        adapter.deleteMessage(position);
    }
}
