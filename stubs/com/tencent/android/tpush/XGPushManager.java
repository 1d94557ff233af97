// Stand-in for Tencent XG push's XGPushManager. Registering gives the device a stable made-up token
// derived from the account and reports it to the callback on the main thread; no message is ever
// pushed. A tapped notification reaches the activity it opens as the intent extra
// EXTRA_CUSTOM_CONTENT (the custom content string it was sent with), which onActivityStarted hands
// back as an XGPushClickedResult.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

	public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String deviceToken = UUID.nameUUIDFromBytes(("xg-device:" + account).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
		if (XGPushConfig.debug)
			Log.d("XGPush", "registered " + account + " as " + deviceToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onSuccess(deviceToken, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
	}

	/** The notification tap that opened the activity; null when it was not opened by one. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT))
			return null;
		return new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
	}
}
