/*
 * Handles the server's reply to the first activity cancel request. Status 1 shows the reply's info
 * in an alert. The alert's confirm listener carries the same entity on to the final request. Any
 * other status shows the info as an error.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class CancelApplyCallback implements JsonCallback {
    /**
     * Package-visible so the listeners and callbacks further down the chain can reach the
     * adapter's activity.
     */
    final MyApplyActivityAdapter adapter;
    private final TempEntity entity;

    CancelApplyCallback(MyApplyActivityAdapter myApplyActivityAdapter, TempEntity entity) {
        this.adapter = myApplyActivityAdapter;
        this.entity = entity;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        if (CommonUtils.getIntSafe(json, "status").intValue() == 1)
            adapter.activity.showAlert(CommonUtils.getStringSafe(json, "info"), new CancelApplyConfirmListener(this, entity));
        else
            adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
    }
}
