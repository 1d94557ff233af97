/*
 * Runs when the user confirms the cancel alert. It dismisses the dialog and sends the final cancel
 * request, with flag=1 and the entity's id. The reply goes to a result callback that keeps this
 * listener as its parent.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

import com.cydavio.student.entity.TempEntity;

class CancelApplyConfirmListener implements
        DialogInterface.OnClickListener {
    final CancelApplyCallback parent;
    private final TempEntity entity;

    CancelApplyConfirmListener(
            CancelApplyCallback cancelApplyCallback,
            TempEntity entity) {
        this.parent = cancelApplyCallback;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.adapter.activity.getJSON("/activity/cancel_apply?flag=1&apply_id="+entity.getInfo("id"), new CancelApplyResultCallback(this));
    }
}
