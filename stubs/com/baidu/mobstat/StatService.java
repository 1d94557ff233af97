// Stand-in for the Baidu mobile statistics SDK's StatService: page views are only logged, nothing
// is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.v(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.v(TAG, "resume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.v(TAG, "pause " + fragment.getClass().getSimpleName());
	}
}
