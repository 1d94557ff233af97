package com.cydavio.im.yuntongxun;

import com.yuntongxun.ecsdk.OnChatReceiveListener;

/**
 * 即时通讯的收消息入口，登录时交给 SDK（ECInitParams.setOnChatReceiveListener），全局只有一个。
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
