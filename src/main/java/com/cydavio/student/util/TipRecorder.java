package com.cydavio.student.util;

import android.content.SharedPreferences;

import com.cydavio.student.ui.base.BaseActivity;

/**
 * 记录首次使用提示已看过：prefs 中 sprefs_first_tip_<类型> 为 true。
 */
public class TipRecorder {

	public static void record(BaseActivity activity, int tipType) {
		SharedPreferences.Editor editor = activity.sprefs.edit();
		editor.putBoolean(activity.sprefs_first_tip + tipType, true);
		editor.commit();
	}
}
