/*
 * Opens ReportActivity for the current part-time entry with three int extras: parttime_id from the
 * entity id, reported_user_id from its "company_id" field, and reported_user_type set to 30. Both
 * ids go through parseIntSafe before being added to the intent.
 */
package com.cydavio.student.fragment.list;

import android.content.Intent;
import android.view.View;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ReportActivity;

class PartTimeReportListener implements View.OnClickListener {
    /**
     * Part time information holder
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    PartTimeReportListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("parttime_id", CommonUtils.parseIntSafe(this.holder.entity.getId()));
        intent.putExtra("reported_user_id", CommonUtils.parseIntSafe(this.holder.entity.getInfo("company_id")));
        intent.putExtra("reported_user_type", 30);
        CommonUtils.startActivityWithClass(this.holder.activity, intent, ReportActivity.class);
    }
}
