/*
 * Handles the JSON reply to an update check. When the server's version exceeds the installed
 * versionCode, it shows a prompt whose confirm button starts the download: an error dialog when
 * forcibly is 1, an alert otherwise. A manual check with no newer version reports that the app is
 * current. Afterwards, any open_image object is passed to UpdateManager.openImage.
 */
package com.cydavio.student.net;

import android.text.Html;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class UpdateCheckCallback implements JsonCallback {

	final UpdateManager manager;
	private final boolean manualCheck;

	UpdateCheckCallback(UpdateManager updateManager, boolean isManualCheck) {
		super();
		manager = updateManager;
		manualCheck = isManualCheck;
	}

	public void jsonLoaded(JSONObject json) {
		try {
			// Every field below, open_image included, is read from the nested data object.
			json = CommonUtils.getJsonObjectSafe(json, "data");
			if (manager.getVersionCode() < CommonUtils.getIntSafe(json, "version")) {
				// Stored on the manager so showProgressDialog drops the cancel button when the
				// value is 1.
				manager.forcibly = CommonUtils.getIntSafe(json, "forcibly");
				UpdateConfirmListener listener = new UpdateConfirmListener(this, json);
				if (manager.forcibly == 1) {
					manager.activity.showError("更新提示",
							Html.fromHtml("客户端已经有最新更新！<br />本次更新内容：<br />" + CommonUtils.getStringSafe(json, "content") + "，请立即更新！").toString(), listener);
				} else {
					manager.activity.showAlert("更新提示",
							Html.fromHtml("客户端已经有最新更新！<br />本次更新内容：<br />" + CommonUtils.getStringSafe(json, "content") + "，是否立即更新？").toString(), listener);
				}
			} else {
				// Automatic checks stay silent when the app is up to date.
				if (manualCheck)
					manager.activity.showError("提示", "您当前版本已经是最新版本啦！");
			}

			JSONObject openImage = CommonUtils.getJsonObjectSafe(json, "open_image");
			if (!CommonUtils.isEmpty(openImage))
				manager.openImage(openImage);

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
}
