package com.cydavio.im.yuntongxun.core;

/**
 * 即时通讯的用户（账号）。
 */
public class ClientUser {

	private String userId;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public ClientUser setUserId(String userId) {
		this.userId = userId;
		return this;
	}
}
