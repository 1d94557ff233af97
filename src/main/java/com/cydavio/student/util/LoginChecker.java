package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Checks the login (/member_info/check_member_login) and gives the profile to the callback when
 * logged in.
 */
public class LoginChecker {

	public void checkLogin(final LoginCallback callback, final BaseActivity activity) {
		activity.getJSON("/member_info/check_member_login", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				JSONObject userInfo = CommonUtils.getJsonObjectSafe(json, "data");
				if (CommonUtils.getIntSafe(json, "status") == 1 && userInfo != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userInfo", userInfo);
					map.put("member_id", CommonUtils.getStringSafe(userInfo, "member_id"));
					map.put("headUrl", CommonUtils.getStringSafe(userInfo, "avatar"));
					map.put("rank", CommonUtils.getStringSafe(userInfo, "rank"));
					map.put("vip_level", CommonUtils.getIntSafe(userInfo, "vip_level"));
					callback.onSuccess(map);
				} else {
					// 11/12 not logged in (reached only when the screen did not auto-login) or another failure
					callback.onError();
				}
			}
		});
	}
}
