/*
 * Shows the "info" text of the report submission reply as a toast in the activity that posted it.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONObject;

class ReportSubmitCallback implements JsonCallback{
    final ReportItemListener itemListener;
    private final BaseActivity activity;

    ReportSubmitCallback(ReportItemListener reportItemListener, BaseActivity activity) {
        this.itemListener = reportItemListener;
        this.activity = activity;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        CommonUtils.showToast(activity,CommonUtils.getStringSafe(jsonObject,"info"));
    }
}
