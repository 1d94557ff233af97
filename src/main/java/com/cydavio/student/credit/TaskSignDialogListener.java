/*
 * Handles the OK button of the complete-profile dialog. It closes the dialog and asks MeMainPage's
 * shared instance to switch to info editing, logging any exception instead of letting it escape.
 */
package com.cydavio.student.credit;

import android.content.DialogInterface;

import com.cydavio.student.ui.mainpage.MeMainPage;
import com.cydavio.student.util.CommonUtils;

class TaskSignDialogListener implements DialogInterface.OnClickListener {
	final CreditTaskItemClickListener outer;
	
	TaskSignDialogListener(CreditTaskItemClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		try {
			MeMainPage.getMeMainPage().toEditInfo();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
}
