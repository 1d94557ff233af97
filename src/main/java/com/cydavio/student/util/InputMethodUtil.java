package com.cydavio.student.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示和隐藏。
 */
public class InputMethodUtil {

	private static InputMethodManager manager(EditText editText) {
		return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * delayed 为 true 时稍后再弹出，用于对话框刚创建、窗口还没显示的时候。
	 */
	public static void showSoftInput(final EditText editText, boolean delayed) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				manager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		};
		if (delayed) {
			editText.postDelayed(show, 300);
		} else {
			show.run();
		}
	}

	public static void hideSoftInput(EditText editText) {
		manager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
