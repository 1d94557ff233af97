package com.cydavio.student;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test support for the social screens: waiting, finding shown text, scrolling a list to a row, switching users. */
public final class SocialScreens {

	private SocialScreens() {
	}

	/** Waits for the backend while the app's own delayed tasks (list loads, polls) run. */
	public static void until(Callable<Boolean> cond) throws Exception {
		TestBackend.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return cond.call();
		});
	}

	/** The visible TextView under root whose text contains s, or null. */
	public static TextView find(View root, String s) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Scrolls the list to the row showing s and returns that text view, or null when no row shows it. */
	public static TextView row(ListView list, String s) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) >= 0 && find(a.getView(i, null, list), s) != null) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return find(list, s);
			}
		}
		return null;
	}

	/** Taps the list row showing s (after scrolling to it). */
	public static void clickRow(ListView list, String s) {
		TextView t = row(list, s);
		View v = t;
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Logs in as another seed or registered member (the sid the app then sends); returns the sid. */
	public static String loginAs(String mobile) throws Exception {
		return TestBackend.login(RuntimeEnvironment.getApplication(), mobile, "123456");
	}
}
