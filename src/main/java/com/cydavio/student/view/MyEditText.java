package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input box for comments and posts (emoji go in as ImageSpans).
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
