package com.cydavio.student.util;

import java.util.Map;

/**
 * LoginChecker 的结果。
 */
public interface LoginCallback {

	/**
	 * 已登录：map 中 userInfo 为会员资料（JSONObject），另有 member_id、headUrl、rank（文本）和 vip_level（Integer）。
	 */
	public void onSuccess(Map map);

	/**
	 * 未登录或检查失败，调用方一般转去登录。
	 */
	public void onError();

	/**
	 * 结果回来时页面已关闭，检查作废。
	 */
	public void onCancel();
}
