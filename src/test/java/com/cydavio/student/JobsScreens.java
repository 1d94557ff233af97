package com.cydavio.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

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

	/** Waits until a shown view's text contains text. */
	public static void awaitText(final Activity a, final String text) throws Exception {
		try {
			TestBackend.await(() -> {
				Screens.idle();
				return find(a.getWindow().getDecorView(), text) != null;
			});
		} catch (AssertionError e) {
			StringBuilder shown = new StringBuilder();
			texts(a.getWindow().getDecorView(), shown);
			throw new AssertionError("not shown: " + text + "; shown:" + shown);
		}
	}

	/** Waits until a view shows exactly this text, then taps it. */
	public static void awaitTap(final Activity a, final String text) throws Exception {
		TestBackend.await(() -> {
			Screens.idle();
			return find(a.getWindow().getDecorView(), text, true) != null;
		});
		tapText(a.getWindow().getDecorView(), text);
	}

	/** Waits until the activity (or the app) has started a screen of this class name; returns its intent. */
	public static Intent awaitStarted(final Activity a, final String name) throws Exception {
		final Intent[] got = new Intent[1];
		TestBackend.await(() -> {
			Screens.idle();
			Intent i = shadowOf(a).peekNextStartedActivity();
			i = i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return (got[0] = i) != null && i.getComponent().getClassName().endsWith("." + name);
		});
		return got[0];
	}

	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown()) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Taps the shown view showing exactly this text, or the nearest clickable parent (a list row gets an item click). */
	public static void tapText(View root, String text) {
		View v = find(root, text, true);
		assertTrue("no view shows " + text, v != null);
		while (!v.isClickable() && v.getParent() instanceof View) {
			View p = (View) v.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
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
