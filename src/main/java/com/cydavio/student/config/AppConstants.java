/*
 * Holds fixed menu data as three 15-entry arrays indexed 0 to 14, as the trailing comments mark:
 * visibility flags, titles and URLs, plus the base URL that most of those URLs start with.
 */
package com.cydavio.student.config;

/**
 * 常量
 */
public final class AppConstants {
	
	/**
	 * baseUrl is not final, but menuUrls copies it when the class initialises, so reassigning it
	 * later leaves menuUrls unchanged.
	 */
	public static String baseUrl = "http://nwap.example";
	
	/**
	 * The flags are false at 0, 5 and 10 to 14 and true everywhere else.
	 */
	public final static boolean[] menuVisible = {
			false, // 0
			true, true, true, true, // 1-4
			false, true, true, true, true, // 5-9
			false, false, false, false, false // 10-14
			};
	
	public final static String[] menuTitles = {
		"会员登录", "编辑资料", "银行卡设置", "帮助手册", "如何认证身份", // 0-4
		"兼职达人", "信用度", "能力指数", "我的会员卡", "在线支付", // 5-9
		"邀请人ID", "会员特权", "用户协议", "寒假工作", "暑假工作" // 10-14
	};
	
	/**
	 * Entries 0 to 11 are built on baseUrl; 12 to 14 are absolute, and 13 and 14 are the same URL.
	 */
	public final static String[] menuUrls = {
		baseUrl + "/member_login/login", // 0
		baseUrl + "/member_info/edit_info", // 1
		baseUrl + "/member_bank/bankcard_list", // 2
		baseUrl + "/member_help/index", // 3
		baseUrl + "/member_help/help_content/id/3", // 4
		baseUrl + "/member_help/help_content/id/11", // 5
		baseUrl + "/member_help/help_content/id/12", // 6
		baseUrl + "/member_help/help_content/id/13", // 7
		baseUrl + "/member_info/get_mycard", // 8
		baseUrl + "/pay/add", // 9
		baseUrl + "/member_help/help_content/id/18", // 10
		baseUrl + "/member_help/help_content/id/19", // 11
		"http://imgcache.example/Public/html/member.html", // 12
		"http://m.example/short_work/index.html?noheader=1&nofoot=1", // 13
		"http://m.example/short_work/index.html?noheader=1&nofoot=1", // 14
	};
	
}
