/*
 * Takes the reply requested by ShareHelper.loadShareData and makes it the helper's current
 * ShareData, or uses the default when "data" is missing. It then copies the fields into the share
 * dialog and opens it.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class ShareDataCallback implements JsonCallback {
    final ShareHelper shareHelper;

    ShareDataCallback(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        JSONObject data = CommonUtils.getJsonObjectSafe(jsonObject, "data");
        if (data != null) {
            this.shareHelper.shareData = new ShareData(data);
        } else {
            this.shareHelper.shareData = this.shareHelper.defaultShareData;
        }
        this.shareHelper.setTitle(this.shareHelper.shareData.getTitle());
        // An empty image leaves the dialog's previous image in place, because setImage skips empty
        // values.
        this.shareHelper.setImage(this.shareHelper.shareData.getImage());
        this.shareHelper.setUrl(this.shareHelper.shareData.getUrl());
        this.shareHelper.setText(this.shareHelper.shareData.getText());
        this.shareHelper.oneKeyShare.show(this.shareHelper.activity);
    }
}
