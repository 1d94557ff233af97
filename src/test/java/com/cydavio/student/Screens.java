package com.cydavio.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for driving screens the way a person does: wait for what shows, find and tap it by its
 * text, type, follow to the next screen, return a result; and the backend calls that set up a test's data.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper for 300 ms of its clock (delayed posts run too). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper, its clock moving on, until cond holds (the backend answers on other threads); fails after about 30 s. */
	public static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 30 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of a view under root (a list row, say). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until a screen is started, and takes its intent, the last one started (activities and the app share
	 * one list); the screens started before it go too, so a later wait sees only the screens started after this one.
	 */
	public static Intent started(final Activity from) throws Exception {
		final Intent[] i = new Intent[1];
		await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		shadowOf(from).clearNextStartedActivities();
		return i[0];
	}

	/** The screen the activity started, which must be of this class (simple name); its intent. */
	public static Intent awaitStarted(Activity from, String name) throws Exception {
		Intent i = started(from);
		assertEquals(name, i.getComponent().getClassName().replaceAll(".*\\.", ""));
		return i;
	}

	/** Opens the screen that the activity starts (once it has). */
	public static <T extends Activity> T next(Activity from) throws Exception {
		return open(started(from));
	}

	/** Opens the screen of an intent that a wait took. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws Exception {
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Hands the result the child set back to the parent that started it with request. */
	public static void back(Activity parent, Intent request, Activity child) {
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The shown text view under root whose text contains text, or null. */
	public static TextView find(View root, String text) {
		return find(root, text, false);
	}

	private static TextView find(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			if (exact ? t.equals(text) : t.contains(text)) {
				return (TextView) v;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView f = find(((ViewGroup) v).getChildAt(i), text, exact);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown()) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** Waits until a shown view's text contains text. */
	public static void awaitText(Activity a, String text) throws Exception {
		View root = a.getWindow().getDecorView();
		try {
			await(() -> find(root, text) != null);
		} catch (AssertionError e) {
			throw new AssertionError("not shown: " + text + "; shown:" + texts(root, new StringBuilder()));
		}
	}

	/** Waits until a view shows exactly this text, then taps it. */
	public static void awaitTap(Activity a, String text) throws Exception {
		View root = a.getWindow().getDecorView();
		await(() -> find(root, text, true) != null);
		tapText(root, text);
	}

	/** Taps the shown view showing exactly this text under root. */
	public static void tapText(View root, String text) {
		View v = find(root, text, true);
		assertNotNull("no view shows " + text, v);
		click(v);
	}

	/** Taps the view, or the nearest clickable view holding it; a list row gets an item click. */
	private static void click(View v) {
		while (!v.isClickable() && v.getParent() instanceof View) {
			View p = (View) v.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				idle();
				return;
			}
			v = p;
		}
		v.performClick();
		idle();
	}

	/** Taps the item showing this text in the dialog or action sheet shown last. */
	public static void tapInDialog(String text) {
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Taps the positive button of the dialog shown last (提示 / 确定). */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.positiveButton).performClick();
		idle();
	}

	/** Whether the dialog shown last is up and shows this text (error and prompt dialogs). */
	public static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
	}

	/** A finger tap at (x, y) of the view (for views that read touches, not clicks). */
	public static void touch(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The rows of a list without its header and footer (XListView has both). */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits until the list with this id holds n rows (header and footer aside); the list. */
	public static ListView awaitRows(Activity a, int id, int n) throws Exception {
		await(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
				&& rows((ListView) a.findViewById(id)).getCount() == n);
		return (ListView) a.findViewById(id);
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
		click(row(list, s));
	}

	/** The home screen on the me tab, once the member's data is shown. */
	public static MainActivity openMe() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 4)).setup().get();
		await(() -> main.findViewById(R.id.user_login_info).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Logs in as a seed member (password 123456); the sid the app then sends. */
	public static String loginAs(String mobile) throws Exception {
		return TestBackend.login(RuntimeEnvironment.getApplication(), mobile, "123456");
	}

	/** A POST to the backend replacement the way the app sends it; returns the reply. */
	public static JSONObject post(String path, String... kv) throws Exception {
		TestBackend.start();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://napi.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(b.toString("UTF-8"));
	}

	/** Registers a member through the three registration calls (the data a test then uses); returns the member id. */
	public static int register(String mobile, String password, String fromuid) throws Exception {
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		post("/member_login/send_mobilecode", "mobile", mobile, "timespan", ts, "has", CommonUtils.buildSignature(mobile, ts));
		JSONObject d = post("/member_login/step_register?register_step=0", "city_code", "110100", "mobile", mobile, "mobilecode",
				TestBackend.lastCode(mobile), "member_password", password, "fromuid", fromuid).getJSONObject("data");
		String key = d.getString("key"), uid = d.getString("uid");
		post("/member_login/step_register?register_step=1", "key", key, "uid", uid, "true_name", "李四", "sex", "2", "height", "165",
				"school_id", "1", "school_ampus_id", "11", "join_school_date", "2020", "after_hours", "[]");
		post("/member_login/step_register?register_step=2", "key", key, "uid", uid);
		return Integer.parseInt(uid);
	}
}
