package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * Reads adapter.selectedPosition when the callback is created, not when the response arrives. On any
 * status other than 1, nothing happens.
 */
class DeleteDialogMessageCallback implements JsonCallback {
    final DialogMessageAdapter adapter;
    private final int position;

    DeleteDialogMessageCallback(DialogMessageAdapter adapter) {
        this.adapter = adapter;
        this.position = adapter.selectedPosition;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            adapter.messages.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
