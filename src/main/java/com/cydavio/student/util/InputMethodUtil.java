package com.cydavio.student.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtil {

	private static InputMethodManager manager(EditText editText) {
		return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * With delayed it shows a little later, for a dialog just made whose window is not shown yet.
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
