package com.cydavio.student.view.wheelview;

/**
 * Called when the wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
