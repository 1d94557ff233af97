package com.cydavio.student;

import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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

	/** The seed data (stubs/backend/seed.json or -Dbackend.seed), for a test to change and hand to reset. */
	public static JSONObject seed() throws Exception {
		String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	/** Starts over from this seed data (the server's data for one test); later resets go back to the usual seed. */
	public static void reset(JSONObject seed) throws Exception {
		File f = File.createTempFile("seed", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		String given = System.getProperty("backend.seed");
		System.setProperty("backend.seed", f.getPath());
		try {
			reset();
		} finally {
			if (given == null) {
				System.clearProperty("backend.seed");
			} else {
				System.setProperty("backend.seed", given);
			}
		}
	}

	/** Logs in through /member_login/newlogin and stores the sid where BaseActivity reads it. */
	public static String login(Context context, String mobile, String password) throws Exception {
		JSONObject reply = Screens.post("/member_login/newlogin", "username", mobile, "member_password", password);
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
