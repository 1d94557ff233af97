/*
 * Handles a tap on one report reason. It adds its key as "report_type" to ReportDialogHelper's
 * shared parameters and posts them, with the reply going to ReportSubmitCallback. The tapped index
 * is ignored; the key captured at construction decides the type.
 */
package com.cydavio.student.util;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.ActionSheetDialog;

class ReportItemListener implements ActionSheetDialog.OnSheetItemClickListener {

    private final String reportType;
    private final BaseActivity activity;

    ReportItemListener(String s, BaseActivity activity) {
        this.reportType = s;
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        ReportDialogHelper.reportParams.put("report_type", reportType);
        activity.postJSON("/member_info/set_report", new ReportSubmitCallback(this,activity), ReportDialogHelper.reportParams);
    }
}
