/*
 * When the user clicks the sign-in dialog, closes the dialog and asks the application for the
 * current location. SignInLocationCallback receives the outcome and carries the same row entity
 * forward.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

import com.cydavio.student.entity.TempEntity;

class SignInConfirmListener implements  DialogInterface.OnClickListener {
	final  MyParttimeAdapter adapter;
	 private final TempEntity temp;
	SignInConfirmListener(final  MyParttimeAdapter adapter, TempEntity temp) {
		this.adapter = adapter;
		this.temp = temp;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		adapter.activity.myApplication.requestLocation(new SignInLocationCallback(this,temp));
	}
}
