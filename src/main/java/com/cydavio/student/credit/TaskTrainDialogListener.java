/*
 * Handles the OK button of the training dialog: it closes the dialog and opens TrainListActivity
 * from the fragment's activity.
 */
package com.cydavio.student.credit;

import android.content.DialogInterface;

import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.util.CommonUtils;

class TaskTrainDialogListener implements DialogInterface.OnClickListener {
	final CreditTaskItemClickListener outer;
	
	TaskTrainDialogListener(CreditTaskItemClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		CommonUtils.startActivityByClass(outer.fragment.activity, TrainListActivity.class);
	}
	
}
