// Stand-in for the APICloud WeChat-pay module's Util (not served): getAppId gives the WeChat app id from the
// application's meta-data "wx_appid" when one is set, else "". No payment is ever made: the pay stays unpaid.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

	public static String getAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("wx_appid") != null) {
				return String.valueOf(info.metaData.get("wx_appid"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no setting: empty id
		}
		return "";
	}
}
