/*
 * Dialog button handler that dismisses the dialog first and then starts MemberFunctionsActivity
 * from the holder's activity. The button index is ignored, so any button it is attached to behaves
 * the same.
 */
package com.cydavio.student.fragment.list;

import android.content.DialogInterface;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.MemberFunctionsActivity;

class MemberFunctionsCloseListener implements DialogInterface.OnClickListener {
    /**
     * Part time fragment
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    MemberFunctionsCloseListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        CommonUtils.startActivityByClass(this.holder.activity, MemberFunctionsActivity.class);
    }
}
