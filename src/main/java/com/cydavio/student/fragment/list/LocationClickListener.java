/*
 * Tapping the location bar asks again for the current location through the fragment's
 * requestLocation.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final ContactsFriendsFragment owner;
    
    LocationClickListener(ContactsFriendsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.requestLocation();
    }
}
