package com.cydavio.student;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** Test support for the jobs screens: wait for a text to show, tap what shows a text. */
public final class JobsScreens {

	private JobsScreens() {
	}

	/** The shown view whose text contains text, or null. */
	public static View find(View v, String text) {
		return find(v, text, false);
	}

	/** The shown view whose text is (exact) or contains text, or null. */
	public static View find(View v, String text, boolean exact) {
		String t = v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : null;
		if (t != null && (exact ? t.equals(text) : t.contains(text))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, exact);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public static void awaitText(final Activity a, final String text) throws Exception {
		TestBackend.await(() -> {
			Screens.idle();
			return find(a.getWindow().getDecorView(), text) != null;
		});
	}

	/** Taps the shown view showing exactly this text, or the nearest clickable parent (a list row gets an item click). */
	public static void tapText(View root, String text) {
		View v = find(root, text, true);
		assertTrue("no view shows " + text, v != null);
		while (!v.isClickable() && v.getParent() instanceof View) {
			View p = (View) v.getParent();
			if (p instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				Screens.idle();
				return;
			}
			v = p;
		}
		v.performClick();
		Screens.idle();
	}
}
