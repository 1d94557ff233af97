/*
 * Handles the reply to a refuse-friend request by asking the owning friend-request screen to
 * reload, regardless of what the reply contains.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class RefuseFriendCallback implements JsonCallback {
    final FriendRequestAdapter adapter;

    RefuseFriendCallback(FriendRequestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        adapter.activity.onRefresh();
    }
}
