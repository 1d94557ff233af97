/*
 * Handles the reply to an order status change by showing the reply's "info" text as a toast and,
 * if an item listener is registered, calling its updata with true.
 */
package com.cydavio.student.friends.assist;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class OrderSubmitCallback implements JsonCallback {
    final AssistListAdapter adapter;

    OrderSubmitCallback(AssistListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        CommonUtils.showToast(adapter.activity, CommonUtils.getStringSafe(json, "info"));
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.updata(true);
    }
}
