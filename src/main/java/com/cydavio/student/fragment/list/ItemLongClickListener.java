/*
 * A long press on a friends-list row (type 0 only) records the row position and shows
 * FriendActions for that member. DeleteResultCallback handles the reply.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.util.FriendActions;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsFriendsFragment owner;
    
    ItemLongClickListener(ContactsFriendsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent,
                                   View view, int position, long id) {
        if(position > 0 && owner.type == 0){
            MemberEntity person = (MemberEntity) owner.items.get(position-1);
            owner.pendingPosition = position;
            FriendActions.showActions(owner.activity, person,
                    new DeleteResultCallback(this));
        }
        // Returning true consumes every long press, so no click follows, even when no action is
        // shown.
        return true;
    }
}
