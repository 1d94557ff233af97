/*
 * Registers the device for push messages under the account "member" plus the member id. A static
 * flag blocks a second registration until PushRegisterCallback or unregister clears it.
 */
package com.cydavio.student.util;

import android.content.Context;

import com.cydavio.student.ui.base.BaseActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar {

	static boolean registering = false;
	
	public static void unregister(BaseActivity activity) {
		XGPushManager.unregisterPush(activity.getApplicationContext());
		registering = false;
	}
	
	public static void register(BaseActivity activity, int memberId) {
		if (registering) {
			CommonUtils.logMessage("正在注册中，忽略处理！");
			return;
		}
		// Notifications count as enabled when the setting has never been saved.
		if (!activity.sprefs.getBoolean("setting_notification", true)) {
			CommonUtils.logMessage("已经关闭消息通知功能，忽略处理！");
			return;
		}
		// A member id of 0 or less skips registration and leaves the flag unset.
		if (memberId > 0) {
			registering = true;
			CommonUtils.logMessage("开始注册推送");
			Context context = activity.getApplicationContext();
			XGPushConfig.enableDebug(context, false);
			final String tokenKey = "my_token";
			final String tokenRegKey = "my_token_reg";
			XGPushManager.registerPush(context, "member" + memberId, 
					new PushRegisterCallback(context, tokenKey, tokenRegKey, memberId, activity));
		}
	}
}
