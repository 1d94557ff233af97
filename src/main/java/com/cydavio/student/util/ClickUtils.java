package com.cydavio.student.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表位置和序号判断。
 */
public class ClickUtils {

	/**
	 * 列表是否在最顶部：没有子项，或第一项完全露出。
	 */
	public static boolean isAtTop(AbsListView listView) {
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	public static boolean isEven(int number) {
		return number % 2 == 0;
	}
}
