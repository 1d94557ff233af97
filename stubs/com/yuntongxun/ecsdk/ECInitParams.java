// Stand-in for the yuntongxun IM SDK's ECInitParams: what a login needs.
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginMode {
		AUTO,
		FORCE_LOGIN
	}

	String userid;
	String appKey;
	String token;
	LoginMode mode;
	ECDevice.OnECDeviceConnectListener connectListener;
	OnChatReceiveListener chatReceiveListener;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
		this.connectListener = listener;
	}

	public void setOnChatReceiveListener(OnChatReceiveListener listener) {
		this.chatReceiveListener = listener;
	}

	/** True when user id, app key, token and mode are all given. */
	public boolean validate() {
		return !isEmpty(userid) && !isEmpty(appKey) && !isEmpty(token) && mode != null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
