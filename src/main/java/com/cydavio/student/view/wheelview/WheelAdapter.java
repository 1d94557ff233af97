package com.cydavio.student.view.wheelview;

/**
 * WheelView's data.
 */
public interface WheelAdapter {

	/**
	 * The text of item index.
	 */
	public String getItem(int index);

	public int getItemsCount();

	/**
	 * The longest item's length, which sets the wheel's width; below 0 for no limit.
	 */
	public int getMaximumLength();
}
