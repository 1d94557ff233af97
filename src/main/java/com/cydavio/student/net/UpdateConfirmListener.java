/*
 * Confirm-button handler for the update prompt: it closes the dialog and asks the UpdateManager to
 * download from the reply's download field.
 */
package com.cydavio.student.net;

import android.content.DialogInterface;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateCheckCallback owner;
	private final JSONObject info;

	UpdateConfirmListener(UpdateCheckCallback updatecheckcallback,
			JSONObject jsonobject) {
		super();
		owner = updatecheckcallback;
		info = jsonobject;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.manager.downloadApk(CommonUtils.getStringSafe(info, "download"));
	}
}
