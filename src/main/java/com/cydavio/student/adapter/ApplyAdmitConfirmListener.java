/*
 * When the user clicks the admission dialog, closes the dialog and requests the admit endpoint
 * with the row's parttime_id. ApplyAdmitCallback handles the reply and reaches the activity
 * through this listener's adapter field.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

import com.cydavio.student.entity.TempEntity;

/**确认录取监听**/
class ApplyAdmitConfirmListener implements DialogInterface.OnClickListener {
	final  MyParttimeAdapter adapter;
	private final TempEntity temp;
	
	ApplyAdmitConfirmListener(  MyParttimeAdapter adapter, TempEntity temp) {
		this.adapter = adapter;
		this.temp = temp;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		adapter.activity.getJSON("/parttime_led/apply_admit?parttime_id="+temp.getInfo("parttime_id"),
				new ApplyAdmitCallback(this));
	}
}
