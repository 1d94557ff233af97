package com.cydavio.student.util;

import android.content.SharedPreferences;

import com.cydavio.student.ui.base.BaseActivity;

/**
 * Notes that a first-use tip was seen: sprefs_first_tip_<type> true in prefs.
 */
public class TipRecorder {

	public static void record(BaseActivity activity, int tipType) {
		SharedPreferences.Editor editor = activity.sprefs.edit();
		editor.putBoolean(activity.sprefs_first_tip + tipType, true);
		editor.commit();
	}
}
