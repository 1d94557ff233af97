/*
 * Receives ShareListener's outcome messages on the looper of the thread that built the
 * ShareHelper; arg1 is 0 for error, 1 for complete and 2 for cancel.
 */
package com.cydavio.student.util;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
    final ShareHelper shareHelper;

    ShareHandler(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.arg1) {

            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }

    }
}
