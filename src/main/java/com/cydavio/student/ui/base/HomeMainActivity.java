/*
 * Provides an activity that adds nothing to BaseActivity, since onCreate only calls the
 * superclass.
 */
package com.cydavio.student.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("Registered")
public class HomeMainActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
