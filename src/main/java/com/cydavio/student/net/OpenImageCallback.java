/*
 * Download callback for an open image. On success it stores the saved file's name in the
 * OpenImageEntity and updates the database row with that key, so UpdateManager.openImage skips
 * later downloads.
 */
package com.cydavio.student.net;

import com.cydavio.student.entity.OpenImageEntity;
import com.cydavio.student.db.DbHelper;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class OpenImageCallback extends AjaxCallBack {

	final UpdateManager manager;
	private final OpenImageEntity entity;
	private final DbHelper dbHelper;

	OpenImageCallback(UpdateManager updateManager, OpenImageEntity entity, DbHelper db) {
		super();
		manager = updateManager;
		this.entity = entity;
		this.dbHelper = db;
	}

	public void onFileDownloaded(File apk) {
		// Only the file name is stored, not its directory.
		entity.setDownload(apk.getName());
		// quotes are doubled so the key stays a literal in the where clause
		dbHelper.update(entity, "key='" + String.valueOf(entity.getKey()).replace("'", "''") + "'");
	}

	public void onSuccess(Object obj) {
		// The result is cast to File, and its name comes from the target path that UpdateManager
		// chose.
		onFileDownloaded((File) obj);
	}
}
