/*
 * Takes the "data" object from the report types reply and hands it to showReportTypes, which shows
 * either the sheet or an error toast.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONObject;

class ReportTypeCallback implements JsonCallback{

    private final BaseActivity activity;

    ReportTypeCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        JSONObject dataObj = CommonUtils.getJsonObjectSafe(jsonObject, "data");
        ReportDialogHelper.showReportTypes(activity, dataObj);
    }
}
