/*
 * Database access for PartimeStatusDb rows through DbHelper: it finds rows by pid, deletes old
 * rows and saves new ones.
 */
package com.cydavio.student.util;

import android.content.Context;

import com.cydavio.student.db.DbHelper;
import com.cydavio.student.entity.PartimeStatusDb;

import java.util.List;

public class PartimeStatusStore {

	private long longExpiry = 1296000;// OneDay * 15;
	private long mediumExpiry = 604800;// OneDay * 7;
	private long shortExpiry = 86400;// OneDay * 1;
	private DbHelper dbHelper;
	
	public PartimeStatusStore(Context context) {
		dbHelper = new DbHelper(context);
	}

	public List queryByPids(String ids) {
		// ids is inserted into the clause as given, so "3,5" yields "pid in(3,5)".
		return dbHelper.findAllByWhere(PartimeStatusDb.class,
				"pid in(" + ids + ")");
	}

	public void deleteOlderThan(long time) {
		// Keeps the last 15 days: rows with readtime before time minus 1296000 are deleted, so
		// time must use the same unit as readtime.
		dbHelper.deleteByWhere(PartimeStatusDb.class, "readtime<"
				+ (time - longExpiry));
	}

	public void save(PartimeStatusDb entity) {
		dbHelper.save(entity);
	}
}
