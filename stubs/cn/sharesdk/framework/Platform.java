// Stand-in for ShareSDK's Platform: a sign-in/share service. No such service can be reached here,
// so showUser (sign-in) reports onError ("not authorised") to the listener, on the main thread,
// unless a test has named the account that signs in with setTestUser; then the account is stored
// and onComplete(ACTION_USER_INFOR) is reported.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Accounts a test lets sign in, by platform name: {userId, userName}. */
	private static final Map<String, String[]> testUsers = new HashMap<String, String[]>();
	/** Signed-in accounts, by platform name. */
	private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	/** For tests only: lets userId (null: nobody) sign in on the platform with this name. */
	public static synchronized void setTestUser(String platformName, String userId) {
		if (userId == null)
			testUsers.remove(platformName);
		else
			testUsers.put(platformName, new String[] { userId, platformName + "用户" + userId });
	}

	public abstract int getId();

	public abstract String getName();

	public PlatformDb getDb() {
		synchronized (Platform.class) {
			PlatformDb db = accounts.get(getName());
			if (db == null) {
				db = new PlatformDb();
				accounts.put(getName(), db);
			}
			return db;
		}
	}

	/** True while an account is signed in on this platform. */
	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().set(null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on through the platform's own app, when there is one; none here. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in (if needed) and reports the account's details; account null means the signed-in one. */
	public void showUser(String account) {
		final String[] user;
		synchronized (Platform.class) {
			user = testUsers.get(getName());
		}
		final PlatformActionListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					if (to != null)
						to.onError(Platform.this, ACTION_USER_INFOR,
								new IllegalStateException(getName() + " not authorised"));
					return;
				}
				getDb().set(user[0]);
				if (to != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", user[0]);
					res.put("nickname", user[1]);
					to.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/** What is shared to a platform; filled by OnekeyShare. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		/** The image to share; "" shares none. */
		private String imageUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
