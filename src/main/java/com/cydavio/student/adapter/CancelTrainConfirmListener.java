/*
 * Runs when the user confirms the training cancel alert. It dismisses the dialog and sends the
 * final request, with flag=1 and the entity's id. The reply goes to a result callback that keeps
 * this listener as its parent.
 */
package com.cydavio.student.adapter;

import android.content.DialogInterface;

import com.cydavio.student.entity.TempEntity;

class CancelTrainConfirmListener
        implements DialogInterface.OnClickListener {
    final CancelTrainCallback parent;
    private final TempEntity entity;

    CancelTrainConfirmListener(
            CancelTrainCallback cancelTrainCallback, TempEntity entity) {
        this.parent = cancelTrainCallback;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.adapter.activity.getJSON("/train/cancel_apply?flag=1&apply_id="
                + entity.getInfo("id"), new CancelTrainResultCallback(this));
    }
}
