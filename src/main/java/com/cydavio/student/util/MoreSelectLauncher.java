/*
 * Opens MoreSelectActivity with a title, the option list and the already-selected list as the
 * extras "title", "data" and "data_select". It starts the activity through CommonUtils with
 * requestCode so the caller can match the result.
 */
package com.cydavio.student.util;

import android.app.Activity;
import android.content.Intent;

import com.cydavio.student.ui.MoreSelectActivity;

import java.util.ArrayList;

public class MoreSelectLauncher {
	
	public static void start(Activity activity,
			String title, ArrayList data, ArrayList dataSelect, int requestCode) {
		Intent intent = new Intent(activity, MoreSelectActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("data", data);
		intent.putExtra("data_select", dataSelect);
		CommonUtils.startActivityForResultWithClass(activity, intent, MoreSelectActivity.class, requestCode);
	}
}
