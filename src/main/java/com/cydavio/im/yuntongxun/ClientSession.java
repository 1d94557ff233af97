package com.cydavio.im.yuntongxun;

import com.cydavio.im.yuntongxun.core.ClientUser;

/**
 * The user signed in to instant messaging, set at login.
 */
public class ClientSession {

	private static ClientUser clientUser;

	public static void setClientUser(ClientUser user) {
		clientUser = user;
	}
}
