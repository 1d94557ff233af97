/*
 * A TextView that reports itself as focused at all times; its constructors only pass through to
 * TextView, and the isFocused override below is its only change.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollforeverTextView extends TextView {

	public ScrollforeverTextView(Context context) {
		super(context);
	}

	public ScrollforeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollforeverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	// Always report focus so that marquee text keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}
}
