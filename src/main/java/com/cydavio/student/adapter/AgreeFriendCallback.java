/*
 * Handles the server's reply to an agree-friend request by asking the owning friend-request screen
 * to refresh, whatever the reply contains.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class AgreeFriendCallback implements JsonCallback {
    final FriendRequestAdapter adapter;

    AgreeFriendCallback(FriendRequestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        adapter.activity.onRefresh();
    }
}
