/*
 * Receives the outcome of a location request. On error it shows failure text and a toast. On
 * success it shows the new address and refreshes the list, which for type 3 loads nearby people.
 */
package com.cydavio.student.fragment.list;

import android.widget.TextView;

import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;

class LocationResultCallback implements LocationCallback {
    final ContactsFriendsFragment owner;
    
    LocationResultCallback(ContactsFriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void error() {
        ((TextView) owner.rootView.findViewById(R.id.location_info_tv))
                .setText("地址获取失败！");
        CommonUtils.showToast(owner.activity, "地址获取失败，请重试！");
    }
    
    @Override
    public void success() {
        owner.updateLocationText();
        owner.onRefresh();
    }
}
