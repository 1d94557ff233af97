/*
 * Dialog button handler that reaches the activity through its owner, a CompanyListJsonListener,
 * and that object's own owner field.
 */
package com.cydavio.student.fragment.list;

import android.content.DialogInterface;

class CompanyLoginDialogListener implements DialogInterface.OnClickListener{
	/**
	 * The whole owner.owner.activity chain must be non-null by the time of the click.
	 */
	final CompanyListJsonListener owner;
	
	CompanyLoginDialogListener(CompanyListJsonListener CompanyListJsonListener){
		owner = CompanyListJsonListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Closes the dialog and starts login with argument 1.
        owner.owner.activity.doLogin(1);
	}

}
