package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * Reads adapter.selectedPosition when the response arrives, not when the request was sent. On any
 * status other than 1, nothing happens.
 */
class DeleteDialogMessageCallback implements JsonCallback {
    final DialogMessageAdapter adapter;

    DeleteDialogMessageCallback(DialogMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            adapter.messages.remove(adapter.selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }
}
