/*
 * Handles the server reply to an add-friend request sent by SwipeFriendAdapter by toasting the
 * reply's "info" text and then refreshing the contacts screen.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.contacter.ContacterActivity;

import org.json.JSONObject;

class ContacterRefreshCallback implements JsonCallback {
    final SwipeFriendAdapter adapter;

    ContacterRefreshCallback(SwipeFriendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        CommonUtils.showToast(adapter.activity, CommonUtils.getStringSafe(json, "info"));
        ((ContacterActivity) adapter.activity).onRefresh();
    }
}
