/*
 * Callback for the token upload; it only logs that the submission ended and ignores the response.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class TokenSubmitCallback implements JsonCallback {

	final PushRegisterCallback callback;
	
	TokenSubmitCallback(PushRegisterCallback context) {
		callback = context;
	}
	
	@Override
	public void jsonLoaded(JSONObject json) {
		CommonUtils.logMessage("注册提交结束");
	}
}
