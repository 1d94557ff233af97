/*
 * Handles the OK button of the finish-work dialog: it closes the dialog and opens
 * ListParttimeActivity with the extras shortcut set to 1 and type set to 2.
 */
package com.cydavio.student.credit;

import android.content.DialogInterface;
import android.content.Intent;

import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.util.CommonUtils;

class TaskPartTimeDialogListener implements DialogInterface.OnClickListener {
	final CreditTaskItemClickListener outer;
	
	TaskPartTimeDialogListener(CreditTaskItemClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent();
		intent.putExtra("shortcut", 1);
		intent.putExtra("type", 2);
		CommonUtils.startActivityWithClass(outer.fragment.activity, 
				intent, ListParttimeActivity.class);
	}
	
}
