/*
 * Holds one user id, set by the constructor or by a setter that returns this object for chaining.
 */
package com.cydavio.im.yuntongxun.core;

/**
 * An instant messaging user (account).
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
