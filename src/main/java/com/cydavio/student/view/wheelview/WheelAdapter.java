package com.cydavio.student.view.wheelview;

/**
 * WheelView 的数据。
 */
public interface WheelAdapter {

	/**
	 * 第 index 项的文字。
	 */
	public String getItem(int index);

	public int getItemsCount();

	/**
	 * 最长一项的字数，用来定滚轮宽度；小于 0 表示不限。
	 */
	public int getMaximumLength();
}
