// Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback: lets the app adjust what is
// shared to the platform the user picked.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams params);
}
