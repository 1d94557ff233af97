/*
 * Forwards ShareSDK's per-platform result to ShareHelper's handler as a message, with arg1 holding
 * the outcome code and obj the platform. On completion it also reports the share to the server.
 */
package com.cydavio.student.util;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {
    final ShareHelper shareHelper;

    ShareListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.obj = platform;
        shareHelper.handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform,  int action,
                           HashMap res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = platform;
        shareHelper.handler.sendMessage(msg);
        String shareRoad = platform.getName();
        // Only completed shares are reported, and the platform name becomes share_road.
        shareHelper.reportShare(shareRoad);
    }

    @Override
    public void onError(Platform platform,  int action,
                        Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj = platform;
        shareHelper.handler.sendMessage(msg);
    }
}
