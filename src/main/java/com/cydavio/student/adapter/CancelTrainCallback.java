/*
 * Handles the server's reply to the first training cancel request. Status 1 shows the reply's info
 * in an alert. The alert's confirm listener carries the same entity on to the final request. Any
 * other status shows the info as an error.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class CancelTrainCallback implements JsonCallback {
    /**
     * Package-visible so later listeners and callbacks in the chain can reach the adapter's
     * activity.
     */
    final MyApplyTrainAdapter adapter;
    private final TempEntity entity;

    CancelTrainCallback(MyApplyTrainAdapter myApplyTrainAdapter, TempEntity entity) {
        this.adapter = myApplyTrainAdapter;
        this.entity = entity;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        if (CommonUtils.getIntSafe(json, "status").intValue() == 1)
            adapter.activity.showAlert(CommonUtils.getStringSafe(json, "info"),
                    new CancelTrainConfirmListener(this, entity));
        else
            adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
    }
}
