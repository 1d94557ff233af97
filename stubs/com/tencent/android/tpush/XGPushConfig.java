// Stand-in for Tencent XG push's XGPushConfig.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static volatile boolean debug;

	public static void enableDebug(Context context, boolean enabled) {
		debug = enabled;
	}

	/** The token of the current registration; null when the device is not registered. */
	public static String getToken(Context context) {
		return XGPushManager.token;
	}
}
