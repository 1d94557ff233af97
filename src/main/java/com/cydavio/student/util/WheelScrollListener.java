/*
 * Asks the dialog to update its selected time whenever an attached wheel stops scrolling, so
 * confirming uses the wheels' resting positions; scroll starts are ignored.
 */
package com.cydavio.student.util;

import com.cydavio.student.view.wheelview.OnWheelScrollListener;
import com.cydavio.student.view.wheelview.WheelView;

class WheelScrollListener implements OnWheelScrollListener {
    final TimePickerDialog dialog;

    WheelScrollListener(TimePickerDialog timePickerDialog) {
        this.dialog = timePickerDialog;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.dialog.updateSelectedTime();
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
