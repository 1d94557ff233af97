// Stand-in for ShareSDK's PlatformDb: what a platform keeps about its signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	PlatformDb() {
	}

	void set(String userId) {
		this.userId = userId;
	}

	/** Null while no account is signed in. */
	public String getUserId() {
		return userId;
	}
}
