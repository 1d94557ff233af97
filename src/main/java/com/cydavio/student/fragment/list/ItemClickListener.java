/*
 * Opens a member's detail screen when a list row is tapped.
 */
package com.cydavio.student.fragment.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.util.CommonUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFriendsFragment owner;
    
    ItemClickListener(ContactsFriendsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // Position 0 is skipped, and row position n maps to items[n-1]. The "position" extra
        // carries the list position, not the index, and the activity starts with request code 0.
        if(position > 0){
            MemberEntity person = (MemberEntity) owner.items.get(position-1);
            Intent memberIntent = new Intent();
            memberIntent.putExtra("id", person.getMemberId());
            memberIntent.putExtra("position", position);
            memberIntent.putExtra("nike_name",
                    person.getNikeName());
            CommonUtils.startActivityForResultWithClass(owner.activity, memberIntent, ShowMemberActivity.class, 0);
        }
    }
}
