/*
 * Starts a Sina Weibo login through ShareSDK and forwards the user ID with login type 12 to the
 * binding check.
 */
package com.cydavio.student.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cydavio.student.ui.LoginActivity;

import java.util.HashMap;

public class WeiboLogin extends AbstractOAuthLogin {

    @SuppressWarnings("static-access")
	public WeiboLogin(LoginActivity activity) {
		ShareSDK.initSDK(activity);
		this.activity = activity;
	}

	public void login() {
        if (!activity.isFinishing()) {
            activity.showTip("正在调用微博登录，请稍候…");
        }
        Platform weibo = new SinaWeibo(activity);
        if (weibo.isValid()) {
        	weibo.removeAccount();
        }
        weibo.setPlatformActionListener(this);
        weibo.SSOSetting(false);
        // showUser(null) fetches the authorized user's own profile; completion arrives in
        // onComplete as ACTION_USER_INFOR.
        weibo.showUser(null);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onComplete(Platform platform, int action, HashMap hashMap) {
        // Login type 12 tells the server this ID is a Weibo account, as 11 does for QQ.
        if (action == Platform.ACTION_USER_INFOR) {
            callback.checkBinding(12, platform.getDb().getUserId());
        }
	}
}
