// Stand-in for the yuntongxun IM SDK's ECDevice. It keeps the connection state and reports it to
// the connect listener of the login, on the main thread. No IM server can be reached here, so a
// login goes CONNECTING and then CONNECT_FAILED with ECError ERROR_NO_SERVER.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECDevice {

	/** The error of every login here: the IM server cannot be reached. */
	public static final int ERROR_NO_SERVER = 171503;

	public enum ECConnectState {
		CONNECTING,
		CONNECT_SUCCESS,
		CONNECT_FAILED
	}

	/** Told when the SDK is ready; the stand-in has no separate set-up step. */
	public interface InitListener {
	}

	public interface OnECDeviceConnectListener {
		void onConnect();

		void onDisconnect(ECError error);

		void onConnectState(ECConnectState state, ECError error);
	}

	private static volatile ECConnectState state = ECConnectState.CONNECT_FAILED;

	public static void login(ECInitParams params) {
		final OnECDeviceConnectListener listener = params.connectListener;
		final ECError error = new ECError(ERROR_NO_SERVER, "无法连接即时通讯服务器");
		state = ECConnectState.CONNECTING;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onConnectState(ECConnectState.CONNECTING, null);
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				state = ECConnectState.CONNECT_FAILED;
				if (listener != null)
					listener.onConnectState(ECConnectState.CONNECT_FAILED, error);
			}
		});
	}

	/** The state of the last login. */
	public static ECConnectState getConnectState() {
		return state;
	}
}
