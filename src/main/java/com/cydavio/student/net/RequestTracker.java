/*
 * Tracks whether a load or refresh is in progress, with a 30-second window. While busy and inside
 * that window, tryLoad and tryRefresh return true. Otherwise they return false, and if the tracker
 * was idle they mark it busy. removeTask and cancelTask clear both flags, notify the listener and
 * drop the key from a task list that every instance shares.
 */
package com.cydavio.student.net;

import android.content.Context;

import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

public class RequestTracker {
	private boolean loading;
	private boolean refreshing;
	/**
	 * Static, so every RequestTracker adds to and removes from the same list; the first
	 * constructor creates it.
	 */
	private static ArrayList pendingTasks;
	private ProcessListener listener;
	private Date lastTime;
	private Context context;

	public RequestTracker(Context context) {
		if (pendingTasks == null)
			pendingTasks = new ArrayList();
		this.context = context;
		reset();
	}

	public void reset() {
		setLoading(false);
		setRefreshing(false);
	}

	public void setListener(ProcessListener listener) {
		this.listener = listener;
	}

	public void addTask(String key) {
		try {
			pendingTasks.add(key);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void setLoading(boolean loading) {
		// Stamps lastTime when a load starts, which restarts the 30-second window.
		if (loading)
			lastTime = new Date();
		this.loading = loading;
	}

	public void removeTask(String key) {
		try {
			// reset runs before the listener, so endProcess already sees both flags cleared.
			reset();
			if (listener != null)
				listener.endProcess();
			// ArrayList.remove drops only the first match, so a key added twice needs two
			// removals.
			pendingTasks.remove(key);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void setRefreshing(boolean refreshing) {
		if (refreshing)
			lastTime = new Date();
		this.refreshing = refreshing;
	}

	public boolean tryLoad() {
		boolean flag = false;
		if (loading || refreshing) {
			// Busy for 10 s: 10000 <= 30000 gives true. Busy for 31 s: the check fails and false
			// is returned, with the flags left set.
			if (lastTime == null
					|| new Date().getTime() - lastTime.getTime() <= 30000L)
				flag = true;
		} else {
			// An idle tracker becomes busy by setting refreshing and stamping lastTime, and still
			// returns false.
			setRefreshing(true);
		}
		return flag;
	}

	public void cancelTask(String key) {
		try {
			reset();
			if (listener != null)
				listener.endProcess();
			pendingTasks.remove(key);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public boolean tryRefresh() {
		boolean flag = false;
		// Only the refreshing flag shows the wait toast; a loading flag alone returns true without
		// a message.
		if (refreshing)
			CommonUtils.showToast(context, "数据载入中，请稍候刷新！");
		if (loading || refreshing) {
			if (lastTime == null
					|| new Date().getTime() - lastTime.getTime() <= 30000L)
				flag = true;
		} else {
			setLoading(true);
		}
		return flag;
	}

}
