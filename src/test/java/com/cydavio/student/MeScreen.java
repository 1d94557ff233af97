package com.cydavio.student;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cydavio.student.ui.MainActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test support: the me page (the tab a person reaches the wallet, points, credit and feedback from) and taps by visible text. */
public final class MeScreen {

	private MeScreen() {
	}

	/** The home screen on the me tab, once the member's data is shown. */
	public static MainActivity open() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 4)).setup().get();
		Screens.idle(); // the page starts loading 200 ms after it is shown
		TestBackend.await(() -> main.findViewById(R.id.user_login_info).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Taps the view (or the row holding the text) that shows this text under root. */
	public static void tapText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no view shows " + text, !found.isEmpty());
		View v = found.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.idle();
	}

	/** Whether the dialog shown last is up and shows this text (error and prompt dialogs). */
	public static boolean dialogShows(String text) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return false;
		}
		ArrayList<View> found = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The rows of a list without its header and footer (XListView has both). */
	public static android.widget.ListAdapter rows(android.widget.ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text of a view inside a row view. */
	public static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps an item of the dialog (action sheet) shown last. */
	public static void tapInDialog(String text) {
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}
}
