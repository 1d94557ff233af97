/*
 * Handles the push SDK's registration result. Both outcomes clear PushRegistrar.registering so
 * that a later register call can run again. On success, the device token is saved in shared
 * preferences and sent to the server together with the member id.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavio.student.ui.base.BaseActivity;
import com.tencent.android.tpush.XGIOperateCallback;

import net.tsz.afinal.http.AjaxParams;

class PushRegisterCallback implements XGIOperateCallback {

	private final Context context;
	private final int memberId;
	private final String tokenKey;
	private final String tokenRegKey;
	private final BaseActivity activity;

	PushRegisterCallback(Context context, String tokenKey,
			String tokenRegKey, int memberId, BaseActivity activity) {
		this.context = context;
		this.tokenKey = tokenKey;
		this.tokenRegKey = tokenRegKey;
		this.memberId = memberId;
		this.activity = activity;
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		PushRegistrar.registering = false;
		CommonUtils.logMessage("注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}

	@Override
	public void onSuccess(Object data, int flag) {
		PushRegistrar.registering = false;
		SharedPreferences.Editor spEditor = context.getSharedPreferences(
				"school51", Context.MODE_PRIVATE).edit();
		// String concatenation turns the SDK's data into a string, so null would become "null".
		String deviceToken = "" + data;
		spEditor.putString(tokenKey, deviceToken);
		spEditor.putBoolean(tokenRegKey, true);
		// commit writes synchronously, so the token and flag are stored before the upload starts.
		spEditor.commit();
		CommonUtils.logMessage("注册成功，设备token为：" + data);

		// A failure while sending the token is only logged; the saved token and flag stay in
		// place.
		try {
			CommonUtils.logMessage("数据开始提交");
			AjaxParams params = new AjaxParams();
			params.put("member_id", String.valueOf(memberId));
			params.put("token", deviceToken);
			activity.postJSON("/member_login/set_token",
					new TokenSubmitCallback(this), params, false);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
}
