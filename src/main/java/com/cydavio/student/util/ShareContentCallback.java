/*
 * Adjusts share content per platform just before ShareSDK sends it. For platform id 5 the text is
 * appended to the title after a full-width colon. For id 13 the image URL is cleared and the URL
 * is appended to the text. Other ids pass through unchanged.
 */
package com.cydavio.student.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

class ShareContentCallback implements ShareContentCustomizeCallback {
    final ShareHelper shareHelper;

    ShareContentCallback(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams params) {
        switch (platform.getId()) {
            case 5:
                params.setTitle(params.getTitle() + "：" + params.getText());
                return;
            case 13:
                params.setImageUrl("");
                params.setText(params.getText() + params.getUrl());
                return;
            default:
                return;
        }

    }
}
