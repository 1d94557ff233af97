package com.cydavio.student.net;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadCallback extends AjaxCallBack {

	final UpdateManager manager;

	DownloadCallback(UpdateManager updateManager) {
		super();
		manager = updateManager;
	}

	public void onDownloaded(File apk) {
		manager.installApk(apk);
		// The progress dialog is closed after the APK is handed to installApk.
		manager.progressDialog.dismiss();
	}

	public void onLoading(long count, long current) {
		// count is the total and current the amount received, giving a percentage. For example,
		// 512 of 2048 bytes gives 25.
		float percent = (float) current / count * 100;
		manager.progressBar.setProgress((int) percent);
	}

	public void onStart() {
		manager.showProgressDialog();
	}

	public void onSuccess(Object obj) {
		onDownloaded((File) obj);
	}
}
