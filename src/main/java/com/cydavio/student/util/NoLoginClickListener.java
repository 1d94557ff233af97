/*
 * Click handler for the not-logged-in tip's button; a tap asks the activity to log in by calling
 * doLogin(1).
 */
package com.cydavio.student.util;

import android.view.View;

import com.cydavio.student.ui.base.BaseActivity;

class NoLoginClickListener implements android.view.View.OnClickListener {

	final NoLoginView owner;
	private final BaseActivity activity;
	
	NoLoginClickListener(NoLoginView owner, BaseActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.doLogin(1);
	}
}
