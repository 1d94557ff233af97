// Stand-in for ShareSDK's OnekeyShare (the share panel). No platform can be reached here, so show()
// records what was to be shared (see lastShown(), for tests) and reports onCancel to the callback
// on the main thread, as when the user closes the panel without picking a platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private static HashMap<String, Object> lastShown;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	/** For tests: the settings of the last panel shown (title, text, url, titleUrl, imageUrl, …). */
	public static synchronized HashMap<String, Object> lastShown() {
		return lastShown;
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Called with a platform's share parameters once one is picked; none is picked here. */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = new HashMap<String, Object>(params);
		}
		final PlatformActionListener to = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (to != null)
					to.onCancel((Platform) null, Platform.ACTION_SHARE);
			}
		});
	}
}
