package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能输入的 ClearEditText：不取得焦点，点击交给 OnClickListener（例如打开搜索页）。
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
