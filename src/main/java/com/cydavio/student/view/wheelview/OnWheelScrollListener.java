package com.cydavio.student.view.wheelview;

/**
 * Called when the wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
