package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论、发布用的输入框（表情以 ImageSpan 插入其中）。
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
