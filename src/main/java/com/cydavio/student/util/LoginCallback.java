package com.cydavio.student.util;

import java.util.Map;

/**
 * LoginChecker's result.
 */
public interface LoginCallback {

	/**
	 * Logged in: map holds userInfo, the profile (JSONObject), and member_id, headUrl, rank (text)
	 * and vip_level (Integer).
	 */
	public void onSuccess(Map map);

	/**
	 * Not logged in or the check failed; callers mostly go to login.
	 */
	public void onError();

	/**
	 * The screen closed before the result came; the check is void.
	 */
	public void onCancel();
}
