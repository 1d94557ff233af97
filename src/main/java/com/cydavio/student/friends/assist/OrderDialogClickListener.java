/*
 * Carries one confirmed order action from the confirmation dialog to the server: it closes the
 * dialog, then calls submit with the list type, target status and order id that confirmOrderAction
 * captured.
 */
package com.cydavio.student.friends.assist;

import android.content.DialogInterface;

class OrderDialogClickListener implements DialogInterface.OnClickListener {
    final AssistListAdapter adapter;
    private final int type;
    private final String status;
    private final String id;

    OrderDialogClickListener(AssistListAdapter adapter, int type, String status, String id) {
        this.adapter = adapter;
        this.type = type;
        this.status = status;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.submit(type, status, id);
    }
}
