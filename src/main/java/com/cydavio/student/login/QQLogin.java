/*
 * Starts a QQ login through ShareSDK's QZone platform and forwards the user ID with login type 11
 * to the binding check.
 */
package com.cydavio.student.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.cydavio.student.ui.LoginActivity;

import java.util.HashMap;

public class QQLogin extends AbstractOAuthLogin {

	public QQLogin(LoginActivity activity) {
		ShareSDK.initSDK(activity);
		this.activity = activity;
	}

	public void login() {
		if (!activity.isFinishing()) {
			activity.showTip("正在调用QQ登录，请稍候…");
		}
		Platform qzone = new QZone(activity);
		// Any stored authorization is removed first so the user is asked to authorize again.
		if (qzone.isValid()) {
			qzone.removeAccount();
		}
		qzone.setPlatformActionListener(this);
		qzone.SSOSetting(false);
		qzone.showUser(null);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onComplete(Platform platform, int action, HashMap hashMap) {
		// Only the user-info action carries the ID; other completions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			callback.checkBinding(11, platform.getDb().getUserId());
		}
	}
}
