/*
 * Default LoginCallback: each event first hides the owner activity's tip, then shows a short toast
 * or forwards the ID to the owner's server binding check.
 */
package com.cydavio.student.login;

import android.widget.Toast;

class LoginResultHandler implements LoginCallback  {

	final  AbstractOAuthLogin owner;

	LoginResultHandler(AbstractOAuthLogin owner) {
		this.owner = owner;
	}

	public void onLoginError() {
		owner.activity.hideTip();
		Toast.makeText(owner.activity, "登录出现错误，请重试！", Toast.LENGTH_SHORT).show();
	}

	public void checkBinding(int loginType, String openId) {
		owner.activity.hideTip();
		owner.checkBinding(loginType, openId);
	}

	public void onCancel() {
		owner.activity.hideTip();
		Toast.makeText(owner.activity, "您已取消！", Toast.LENGTH_SHORT).show();
	}
}
