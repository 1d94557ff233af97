/*
 * When the user clicks the wages-received dialog, closes the dialog and calls the wages endpoint
 * with the row's parttime_id. WagesUnpaidCallback reads the reply and reaches the activity through
 * the adapter field kept here.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

import com.cydavio.student.entity.TempEntity;

class ConfirmWagesClickListener implements DialogInterface.OnClickListener {
	final  MyParttimeAdapter adapter;
	private final TempEntity temp;
	
	ConfirmWagesClickListener(MyParttimeAdapter adapter, TempEntity temp) {
		this.adapter = adapter;
		this.temp = temp;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		adapter.activity.getJSON("/parttime/un_wages_paymen?parttime_id="+temp.getInfo("parttime_id"), new WagesUnpaidCallback(this));
	}
}
