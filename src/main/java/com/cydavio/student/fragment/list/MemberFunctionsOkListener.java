/*
 * Dismisses the dialog before launching MemberFunctionsActivity from the holder fragment's
 * activity. The clicked button index i plays no part, so the result is the same whichever button
 * carries it.
 */
package com.cydavio.student.fragment.list;

import android.content.DialogInterface;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.MemberFunctionsActivity;

class MemberFunctionsOkListener implements DialogInterface.OnClickListener {
    /**
     * Part time info fragment
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    MemberFunctionsOkListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        CommonUtils.startActivityByClass(this.holder.activity, MemberFunctionsActivity.class);
    }
}
