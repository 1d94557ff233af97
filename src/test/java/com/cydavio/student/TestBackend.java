package com.cydavio.student;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import backend.BackendServer;

/**
 * Test support: the backend replacement (stubs/backend) on a free loopback port. The code's host
 * names stay as they are; the JVM's HTTP proxy setting points them at the replacement.
 */
public final class TestBackend {

	private static int port;

	private TestBackend() {
	}

	/** Starts the replacement once per class loader; (re)points the proxy setting at it on every call. */
	public static synchronized void start() {
		if (port == 0) {
			port = BackendServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Back to the seed data (stubs/backend/seed.json or -Dbackend.seed). */
	public static void reset() {
		start();
		BackendServer.reset();
	}

	/** Runs the main looper until cond holds; fails after about 30 s. */
	public static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 30 s");
			}
			Thread.sleep(20);
		}
	}

	/** Logs in through /member_login/newlogin and stores the sid where BaseActivity reads it. */
	public static String login(Context context, String mobile, String password) throws Exception {
		start();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://napi.example/member_login/newlogin").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(("username=" + URLEncoder.encode(mobile, "UTF-8") + "&member_password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		JSONObject reply = new JSONObject(body.toString("UTF-8"));
		if (reply.optInt("status") != 1) {
			fail("login failed: " + reply);
		}
		String sid = reply.getJSONObject("data").getString("sid");
		context.getSharedPreferences("school51", Context.MODE_PRIVATE).edit()
				.putString("my_sid", sid).putString("my_user_name", mobile).commit();
		return sid;
	}

	/** The last SMS code the replacement "sent" to this mobile. */
	public static String lastCode(String mobile) {
		return BackendServer.lastCode(mobile);
	}
}
