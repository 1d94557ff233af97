package com.cydavio.student.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * List position checks.
 */
public class ClickUtils {

	/**
	 * Whether the list is at its top: no children, or the first one wholly in view.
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
