package com.cydavio.student.view.wheelview;

/**
 * 滚轮开始、停止滚动时回调。
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
