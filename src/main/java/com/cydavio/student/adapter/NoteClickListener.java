/*
 * Opens EditNoteActivity for the member at a fixed list position, passing the constant 4, when an
 * add-friend button in FriendsAdapter is tapped.
 */
package com.cydavio.student.adapter;

import android.view.View;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.ui.member.EditNoteActivity;

class NoteClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    /**
     * Captured at bind time; the member itself is read from the adapter's list only when the tap
     * happens.
     */
    private final int position;

    NoteClickListener(FriendsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //添加好友
        EditNoteActivity.actionStart(adapter.activity, (MemberEntity) adapter.members.get(position), 4);
    }
}
