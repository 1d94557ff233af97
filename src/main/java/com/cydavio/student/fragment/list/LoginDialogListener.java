/*
 * Button handler for the login prompt that MemberListCallback shows for status 11 or 12. It
 * dismisses the dialog and calls doLogin(1).
 */
package com.cydavio.student.fragment.list;

import android.content.DialogInterface;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final MemberListCallback owner;
    
    LoginDialogListener(MemberListCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.owner.activity.doLogin(1);
    }
}
