/*
 * Closes the swipe layout of the row the adapter last bound, then has the adapter send the
 * add-friend request for its member.
 */
package com.cydavio.student.adapter;

import android.view.View;

class SwipeAddClickListener implements View.OnClickListener {
    final SwipeFriendAdapter adapter;

    SwipeAddClickListener(SwipeFriendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.holder.swipeLayout.close();
        adapter.requestAddFriend(adapter.member);
    }
}
