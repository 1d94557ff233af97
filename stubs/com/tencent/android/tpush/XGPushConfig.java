// Stand-in for Tencent XG push's XGPushConfig.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static volatile boolean debug;

	public static void enableDebug(Context context, boolean enabled) {
		debug = enabled;
	}
}
