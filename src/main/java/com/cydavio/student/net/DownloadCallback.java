package com.cydavio.student.net;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadCallback extends AjaxCallBack {

	final UpdateManager manager;

	DownloadCallback(UpdateManager _this) {
		super();
		manager = _this;
	}

	public void onDownloaded(File apk) {
		manager.installApk(apk);
		// The progress dialog is closed after the APK is handed to installApk.
		manager.progressDialog.dismiss();
	}

	public void onLoading(long l, long l1) {
		// l is the total and l1 the amount received, giving a percentage. For example, 512 of 2048
		// bytes gives 25.
		float l2 = (float) l1 / l * 100;
		manager.progressBar.setProgress((int) l2);
	}

	public void onStart() {
		manager.showProgressDialog();
	}

	public void onSuccess(Object obj) {
		onDownloaded((File) obj);
	}
}
