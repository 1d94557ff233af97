/*
 * Click handler on the empty view shown for status 3. It makes the list visible again, starts an
 * automatic refresh and hides the empty view.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MemberListCallback owner;
    
    RetryClickListener(MemberListCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.owner.listView.setVisibility(View.VISIBLE);
        owner.owner.listView.autoRefresh();
        owner.owner.emptyTip.hide();
    }
}
