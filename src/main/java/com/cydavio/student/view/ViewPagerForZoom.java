package com.cydavio.student.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging can be switched off: while locked it neither intercepts nor handles
 * touch events. Both constructors start it unlocked, and setLocked or toggleLock change that
 * state.
 */
public class ViewPagerForZoom extends ViewPager {

	private boolean isLocked = true;

	public ViewPagerForZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		isLocked = false;
	}

	public ViewPagerForZoom(Context context) {
		super(context);
		isLocked = false;

	}
	public boolean isLocked(){
		return isLocked;
	}
	float x = 0;
	float dx = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!this.isLocked) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!this.isLocked) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void toggleLock() {
		this.isLocked = !isLocked;
	}

}
