package com.cydavio.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * XListView whose rows swipe sideways (to show a delete button and such): sideways moves are not
 * intercepted but left to the row.
 */
public class SwrapXListView extends XListView {

	private float mDownX;
	private float mDownY;

	public SwrapXListView(Context context) {
		super(context);
	}

	public SwrapXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwrapXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
