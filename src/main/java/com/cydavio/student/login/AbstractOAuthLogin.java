/*
 * Shared base for third-party logins: ShareSDK platform events arrive here, cancel and error go to
 * a LoginResultHandler, a user ID is checked against the server with checkBinding, and a bound
 * account is saved before the main menu opens. Subclasses must set activity before any callback
 * runs.
 */
package com.cydavio.student.login;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PushRegistrar;
import com.cydavio.student.ui.LoginActivity;

abstract class AbstractOAuthLogin implements Handler.Callback, PlatformActionListener {

	public LoginActivity activity;
	protected LoginCallback callback = new LoginResultHandler(this);

	@Override
	public  boolean handleMessage(Message msg) {
		// Reports every message as unhandled.
		return false;
	}

	void saveLoginAndFinish(String sid, String memberId) {
		SharedPreferences.Editor editor = activity.sprefs.edit();
		editor.putString("my_sid", sid);
		// The sid is written synchronously with commit before push registration and leaving the
		// screen.
		editor.commit();

		PushRegistrar.register(activity, CommonUtils.parseIntSafe(memberId));
		CommonUtils.openMainMenu(activity, 1);
		activity.finish();
	}
	
	public void stopSdk() {
		ShareSDK.stopSDK(activity);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		callback.onCancel();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		callback.onLoginError();
	}

	public void checkBinding(int login_type, String openid) {
		activity.getJSON("/member_login/is_binding?login_type=" + login_type + "&open_id=" + openid, new BindCheckCallback(this, login_type, openid), true);
	}
}
