/*
 * Receives the reply to the share report posted by ShareHelper.reportShare and does nothing with
 * it.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class ShareEmptyCallback implements JsonCallback {
    final ShareHelper shareHelper;

    ShareEmptyCallback(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
    }
}
