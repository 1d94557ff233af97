/*
 * When a watched wheel changes, replaces the day wheel's adapter with the day list that matches
 * the chosen month: the long-month list, the short-month list, or a February list chosen by the
 * dialog's year.
 */
package com.cydavio.student.util;

import com.cydavio.student.view.wheelview.ArrayWheelAdapter;
import com.cydavio.student.view.wheelview.OnWheelChangedListener;
import com.cydavio.student.view.wheelview.WheelView;

class WheelChangeListener implements OnWheelChangedListener {
    final TimePickerDialog dialog;

    WheelChangeListener(TimePickerDialog timePickerDialog) {
        this.dialog = timePickerDialog;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes the dialog's months array; a month that is in neither list is treated
        // as February.
        if (this.dialog.longMonths.contains(this.dialog.months[newValue])) {
            this.dialog.dayWheel.setAdapter(new ArrayWheelAdapter(this.dialog.longMonthDays));
        } else if (this.dialog.shortMonths.contains(this.dialog.months[newValue])) {
            this.dialog.dayWheel.setAdapter(new ArrayWheelAdapter(this.dialog.shortMonthDays));
        } else if (((this.dialog.year % 4 != 0) || (this.dialog.year % 100 == 0)) && (this.dialog.year % 400 != 0)) {
            this.dialog.dayWheel.setAdapter(new ArrayWheelAdapter(this.dialog.nonLeapFebDays));
        } else {
            this.dialog.dayWheel.setAdapter(new ArrayWheelAdapter(this.dialog.leapFebDays));
        }
    }
}
