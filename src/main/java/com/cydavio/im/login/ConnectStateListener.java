/*
 * Logs the outcome of SDK connection-state changes under the LoginManager.domain tag; the connect
 * and disconnect callbacks do nothing.
 */
package com.cydavio.im.login;

import com.cydavio.student.util.CommonUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

/**
 * 连接状态监听器
 */
class ConnectStateListener implements ECDevice.OnECDeviceConnectListener {

	@Override
	public void onConnect() {
	}

	@Override
	public void onDisconnect(ECError error) {
		
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState connected, ECError ecError) {
		if (connected == ECDevice.ECConnectState.CONNECT_FAILED) {
			// On failure, error code 175004 gets its own remote-login log and returns before the
			// generic failure log is written.
			if (ecError.errorCode == 175004) {
				CommonUtils.logTaggedMessage(LoginManager.domain, "账号异地登陆");
				return;
			}
			CommonUtils.logTaggedMessage(LoginManager.domain, "连接状态失败");
			return;
		} else if (connected == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			CommonUtils.logTaggedMessage(LoginManager.domain, "登陆成功");
			return;
		}
	}
}
