/*
 * Checks that the sign button's background switches drawable when pressed: getCurrent() returns
 * the drawable chosen for the present state, so a different object after setPressed(true) shows
 * the state change.
 */
package com.cydavio.student.ui.member;

import static org.junit.Assert.assertNotSame;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydavio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pressed control shows another image than a resting one (the *_selector state lists). */
@RunWith(RobolectricTestRunner.class)
public class ControlStatesTest {

	@Test
	public void theSignButtonShowsItIsPressed() {
		View button = Robolectric.buildActivity(SignActivity.class).setup().get().findViewById(R.id.tv_sign_immediately_new);
		Drawable resting = button.getBackground().getCurrent();
		button.setPressed(true);
		assertNotSame(resting, button.getBackground().getCurrent());
	}
}
