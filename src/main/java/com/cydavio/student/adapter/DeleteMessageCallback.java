/*
 * Handles the reply to a conversation delete. Status 1 removes the entry at the position captured
 * when the request was made and redraws the list; any other status shows the reply's info text as
 * a toast.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class DeleteMessageCallback implements JsonCallback {
    final MessageSwipeAdapter adapter;
    private final int position;

    DeleteMessageCallback(MessageSwipeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            adapter.messages.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            String info = CommonUtils.getStringSafe(json, "info");
            CommonUtils.showToast(adapter.activity, info);
        }
    }
}
