// Stand-in for ShareSDK's ShareSDK entry class: there is no service to set up, so these do nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}
}
