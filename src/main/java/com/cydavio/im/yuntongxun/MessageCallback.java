/*
 * Receives a failed message together with its SDK error, and the messages received from one sender
 * number.
 */
package com.cydavio.im.yuntongxun;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

public interface MessageCallback {
	public void onMessageError(ECError ecError, final ECMessage ecMessage);

	public void onMessagesReceived(String senderNumber, List messages);
}
