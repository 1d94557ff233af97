/*
 * Handles the reply to the final activity cancel request. Both branches show the info text through
 * showError. Only status 1 attaches a listener, which refreshes the list when the dialog button is
 * pressed.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class CancelApplyResultCallback implements JsonCallback {
    final CancelApplyConfirmListener parent;

    CancelApplyResultCallback(CancelApplyConfirmListener confirmListener) {
        this.parent = confirmListener;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        if (CommonUtils.getIntSafe(json, "status").intValue() == 1)
            parent.parent.adapter.activity.showError(CommonUtils.getStringSafe(json, "info"), new CancelApplyDoneListener(this));
        else
            parent.parent.adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
    }
}
