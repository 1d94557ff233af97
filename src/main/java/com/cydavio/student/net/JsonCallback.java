/*
 * Callback that receives a loaded JSONObject, as UpdateCheckCallback does for update checks.
 */
package com.cydavio.student.net;

import org.json.JSONObject;

public interface JsonCallback {
	public void jsonLoaded(JSONObject json);
}
