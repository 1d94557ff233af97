// Stand-in for ShareSDK's ShareSDK entry class: there is no service to set up, so these only note
// the settings.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	static int connTimeout;
	static int readTimeout;

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setConnTimeout(int millis) {
		connTimeout = millis;
	}

	public static void setReadTimeout(int millis) {
		readTimeout = millis;
	}
}
