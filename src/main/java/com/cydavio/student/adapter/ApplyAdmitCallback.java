/*
 * Handles the server reply to an admission confirmation: the reply's info text is always shown
 * through the activity, and a status of 1 also makes the activity call setRefresh.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**确认录取回调监听**/
class ApplyAdmitCallback implements JsonCallback{
	final ApplyAdmitConfirmListener parent;
	ApplyAdmitCallback(ApplyAdmitConfirmListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void jsonLoaded(JSONObject json) {
		parent.adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
		if (CommonUtils.getIntSafe(json, "status")==1) {
			parent.adapter.activity.setRefresh();
		}
	}
}
