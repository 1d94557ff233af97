/*
 * On confirm, passes the dialog's currently selected time string to its listener, which must be
 * non-null, and then dismisses the dialog.
 */
package com.cydavio.student.util;

import android.view.View;

class TimeConfirmClickListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    TimeConfirmClickListener(TimePickerDialog timePickerDialog) {
        this.dialog = timePickerDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.listener.getTime(this.dialog.selectedTime);
        this.dialog.dismiss();
    }
}
