/*
 * Drives in-app updates and the open-image cache for one BaseActivity. checkUpdate queries the
 * server, and UpdateCheckCallback compares versions and prompts. Confirming calls downloadApk,
 * whose DownloadCallback shows the progress dialog, moves the bar and hands the file to
 * installApk. installApk launches the installer only when the archive's package name and
 * signatures match the installed app. forcibly, downloadHandler, progressBar and progressDialog
 * are package-private state shared with those callbacks, and openImage records the server's image
 * entry and downloads the picture once per key.
 */
package com.cydavio.student.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.cydavio.student.R;
import com.cydavio.student.entity.OpenImageEntity;
import com.cydavio.student.db.DbHelper;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class UpdateManager {

	private HttpClient httpClient;
	BaseActivity activity;
	int forcibly;

	public UpdateManager(BaseActivity activity) {
		this.activity = activity;
		this.httpClient = HttpClient.getInstance(activity);
	}

	/**
	 * Instance form of the static getVersionCode; both return 0 when the lookup fails, so any
	 * positive server version looks newer.
	 */
	final int getVersionCode() {
		int version = 0;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return version;
	}

	public static int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return version;
	}

	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			// Reads the downloaded archive's signatures without installing it; null means the file
			// is not a readable package.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName))
				return false;
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order; an installed package with
			// null signatures also fails.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			// Any lookup error counts as a mismatch.
			CommonUtils.logException(e);
			return false;
		}
	}

	void installApk(File apk) {
		// A failed check deletes the file, shows an error and launches no installer.
		if (apk == null || !isSignedLikeThisApp(apk)) {
			if (apk != null)
				apk.delete();
			activity.showError("提示", "安装包校验失败，请稍后重试！");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the intent to the system package installer.
		i.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive");
		activity.startActivity(i);
	}

	HttpHandler downloadHandler;

	void downloadApk(String url) {
		// mkdir creates only the final folder, so it works only when the storage root already
		// exists.
		File file = new File(CommonUtils.getExternalStorageDir() + "/.studentapp");
		if (!file.exists()) {
			file.mkdir();
		}
		String target = CommonUtils.getExternalStorageDir() + "/.studentapp/app.apk";
		// Every update targets the same app.apk path; the handler is kept so CancelClickListener
		// and showProgressDialog can stop this download.
		downloadHandler = httpClient.download(url, target, false, new DownloadCallback(this));
	}

	void openImage(JSONObject json) {
		DbHelper db = new DbHelper(activity);
		OpenImageEntity entity = new OpenImageEntity(json);
		// quotes are doubled so the key stays a literal in the where clause
		List list = db.findAllByWhere(OpenImageEntity.class, "key='" + String.valueOf(entity.getKey()).replace("'", "''") + "'");
		if (CommonUtils.isEmpty(list) || list.size() <= 0) {
			// A new key clears all old rows before saving, leaving only this entry.
			db.deleteAll(OpenImageEntity.class);
			db.save(entity);
		} else {
			// The stored row replaces the fresh entity and keeps its download field from an
			// earlier fetch.
			entity = (OpenImageEntity) list.get(0);
		}
		// Downloads only while no file name is recorded; OpenImageCallback fills it in on success,
		// so a failed download is retried on the next check.
		if (CommonUtils.isEmpty(entity.getDownload())) {
			File file = new File(CommonUtils.getExternalStorageDir() + "/.studentapp/ImgOpen");
			if (!file.exists()) {
				file.mkdirs();
			}
			// The file is named by the MD5 of the URL, so the same URL always maps to the same
			// path.
			String target = CommonUtils.getExternalStorageDir() + "/.studentapp/ImgOpen/" + CommonUtils.md5(entity.getUrl()) + ".jpg";
			httpClient.download(entity.getUrl(), target, false, new OpenImageCallback(this, entity, db));
		}
	}

	public static String getVersionName(Context context) {
		// Stays empty when the package lookup fails.
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return version;
	}

	ProgressBar progressBar;
	Dialog progressDialog;

	/**
	 * Called from DownloadCallback.onStart; if the activity is finishing, no dialog is built and
	 * the download is stopped instead.
	 */
	final void showProgressDialog() {
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("应用更新中...");
			View view = LayoutInflater.from(activity).inflate(R.layout.softupdate_progress, null);
			progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
			builder.setView(view);
			// A forced update (forcibly 1) gets no cancel button, and touches outside never close
			// the dialog.
			if (forcibly != 1)
				builder.setNegativeButton("取消更新", new CancelClickListener(this));
			progressDialog = builder.create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} else {
			downloadHandler.stop();
		}
	}

	/**
	 * manualCheck decides whether an up-to-date result is announced to the user.
	 */
	public void checkUpdate(boolean manualCheck) {
		activity.getJSON("/base/get_update", new UpdateCheckCallback(this, manualCheck), false);
	}
}
