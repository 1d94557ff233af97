/*
 * Clears the helper's sharing flag when the tracked share data request reports its end, so
 * loadShareData accepts a new request.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.ProcessListener;

class ShareEndCallback implements ProcessListener {
    final ShareHelper shareHelper;

    ShareEndCallback(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void endProcess() {
        this.shareHelper.sharing = false;
    }
}
