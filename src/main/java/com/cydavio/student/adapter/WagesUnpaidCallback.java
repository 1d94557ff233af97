/*
 * Handles the reply to the wages-received confirmation. The info text is always shown, and a
 * status of 1 also calls the activity's setRefresh.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class WagesUnpaidCallback implements JsonCallback {
	final ConfirmWagesClickListener parentListener;
	WagesUnpaidCallback(ConfirmWagesClickListener parentListener) {
		this.parentListener = parentListener;
	}
	
	@Override
	public void jsonLoaded(JSONObject json) {
		parentListener.adapter.activity.showError(CommonUtils.getStringSafe(json, "info"));
		if (CommonUtils.getIntSafe(json, "status")==1) {
			parentListener.adapter.activity.setRefresh();
		}
	}
}
