// Stand-in for the qcloud video player's central object (name as the app imports it): keeps the
// logger and the event listeners the app gives it. The stand-in plays nothing; QCloudVideoView
// reports through the listeners kept here.
package com.qcloud.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class b {

	private static final b INSTANCE = new b();

	private final List<a_2> listeners = new ArrayList<a_2>();
	private com.qcloud.player.a.b logger;
	private String appId;

	private b() {
	}

	/** Sets the player up for the app with this id. */
	public static void a(Context context, String appId) {
		INSTANCE.appId = appId;
	}

	public static b a() {
		return INSTANCE;
	}

	public synchronized void a(com.qcloud.player.a.b logger) {
		this.logger = logger;
	}

	public synchronized void a(a_2 listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Reports an event to every listener on the main thread, and logs it (used by QCloudVideoView). */
	public void report(final int event, final String desp, final VideoInfo info) {
		final List<a_2> to;
		synchronized (this) {
			to = new ArrayList<a_2>(listeners);
			if (logger != null)
				logger.a("app " + appId + " event " + event + ": " + desp);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (a_2 listener : to)
					listener.onEvent(event, desp, info);
			}
		});
	}
}
