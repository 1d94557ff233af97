/*
 * Closes the success dialog and refreshes the activity's list. It reaches the activity through the
 * chain result callback, confirm listener, first callback, adapter.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

class CancelApplyDoneListener implements
        DialogInterface.OnClickListener {
    final CancelApplyResultCallback parent;

    CancelApplyDoneListener(CancelApplyResultCallback resultCallback) {
        this.parent = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.parent.parent.adapter.activity.onRefresh();
    }
}
