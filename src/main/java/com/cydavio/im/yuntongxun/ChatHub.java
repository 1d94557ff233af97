package com.cydavio.im.yuntongxun;

import com.yuntongxun.ecsdk.OnChatReceiveListener;

/**
 * Where instant messages come in, given to the SDK at login (ECInitParams.setOnChatReceiveListener);
 * one for the whole app.
 */
public class ChatHub implements OnChatReceiveListener {

	private static ChatHub instance;

	private ChatHub() {
	}

	public static synchronized ChatHub getInstance() {
		if (instance == null) {
			instance = new ChatHub();
		}
		return instance;
	}
}
