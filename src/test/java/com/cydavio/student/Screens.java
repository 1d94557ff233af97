package com.cydavio.student;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support for driving screens the way a person does: tap, type, follow to the next screen, return a result. */
public final class Screens {

	private Screens() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper (moving its clock on, so delayed posts run too) until cond holds; fails after about 30 s. */
	public static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				org.junit.Assert.fail("condition not met within 30 s");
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
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the screen the activity (or the app) started last. */
	public static Intent started(Activity from) {
		Intent i = shadowOf(from).peekNextStartedActivity();
		if (i == null) {
			i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		}
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), i);
		return i;
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = started(from);
		shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Hands the result the child set back to the parent that started it with request. */
	public static void back(Activity parent, Intent request, Activity child) {
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Taps the row with this text in the dialog or action sheet shown last. */
	public static void choose(String label) {
		row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	/** Taps the row (the nearest clickable view) that shows this text. */
	public static void row(View root, String label) {
		View v = find(root, label);
		assertNotNull("no row " + label, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A finger tap at (x, y) of the view (for views that read touches, not clicks). */
	public static void touch(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the positive button of the dialog shown last (提示 / 确定). */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.positiveButton).performClick();
		idle();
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
		post("/member_login/send_mobilecode", "mobile", mobile, "timespan", ts, "has",
				com.cydavio.student.util.CommonUtils.buildSignature(mobile, ts));
		JSONObject d = post("/member_login/step_register?register_step=0", "city_code", "110100", "mobile", mobile, "mobilecode",
				TestBackend.lastCode(mobile), "member_password", password, "fromuid", fromuid).getJSONObject("data");
		String key = d.getString("key"), uid = d.getString("uid");
		post("/member_login/step_register?register_step=1", "key", key, "uid", uid, "true_name", "李四", "sex", "2", "height", "165",
				"school_id", "1", "school_ampus_id", "11", "join_school_date", "2020", "after_hours", "[]");
		post("/member_login/step_register?register_step=2", "key", key, "uid", uid);
		return Integer.parseInt(uid);
	}
}
