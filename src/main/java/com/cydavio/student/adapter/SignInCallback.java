/*
 * Shows the server's info message from the sign-in request whatever the status. It reaches the
 * activity through the location callback, its confirm listener and the adapter.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class SignInCallback implements JsonCallback {
	final SignInLocationCallback parent;
	SignInCallback(SignInLocationCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void jsonLoaded(JSONObject json) {
		parent.parent.adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
	}
}
