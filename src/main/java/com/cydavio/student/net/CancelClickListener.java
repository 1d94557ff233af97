/*
 * Cancel-button handler that closes the update progress dialog and stops the download its
 * UpdateManager started.
 */
package com.cydavio.student.net;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final UpdateManager manager;

	CancelClickListener(UpdateManager updateManager) {
		super();
		manager = updateManager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.downloadHandler.stop();
	}
}
