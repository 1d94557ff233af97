/*
 * Holds retry state for one SDK message: its ChatHub owner, the ack and offline flags, and an
 * attempt count.
 */
package com.cydavio.im.yuntongxun;

import com.yuntongxun.ecsdk.ECMessage;

public class MessageRetry {

	ECMessage message;
	boolean ackRequired = false;
	final ChatHub owner;
	boolean offline=false;
	/**
	 * Starts at 1, so two incrementAttempts calls make isExhausted return true.
	 */
	int attempts =1;
	
	public MessageRetry(ChatHub owner, boolean ackRequired,boolean offline,  ECMessage message) {
		super();
		this.owner = owner;
		this.ackRequired = ackRequired;
		this.message = message;
		this.offline=offline;
	}
	
	public void incrementAttempts(){

		attempts++;
	}

	/** 判断消息重发次数
	 */
	public boolean isExhausted(){
		return attempts>=3;
	}

}
