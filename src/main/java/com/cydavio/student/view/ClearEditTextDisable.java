package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ClearEditText that takes no input: it takes no focus and a tap goes to the OnClickListener
 * (opening the search screen, say).
 */
public class ClearEditTextDisable extends ClearEditText {

	public ClearEditTextDisable(Context context) {
		super(context);
		init();
	}

	public ClearEditTextDisable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditTextDisable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setCursorVisible(false);
		setLongClickable(false);
	}
}
