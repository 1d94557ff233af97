package com.cydavio.im.yuntongxun;

import com.cydavio.im.yuntongxun.core.ClientUser;

/**
 * 当前登录即时通讯的用户，登录时设置。
 */
public class ClientSession {

	private static ClientUser clientUser;

	public static void setClientUser(ClientUser user) {
		clientUser = user;
	}
}
