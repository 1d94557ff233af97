/*
 * Builds SDK login parameters from the prefixed account, the static app key and token,
 * forced-login mode, a new ConnectStateListener and the ChatHub singleton as chat receiver, then
 * stores the account as the session's ClientUser; initialize does nothing.
 */
package com.cydavio.im.login;

import android.content.Context;

import com.cydavio.im.yuntongxun.ChatHub;
import com.cydavio.im.yuntongxun.ClientSession;
import com.cydavio.im.yuntongxun.core.ClientUser;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.InitListener;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECInitParams.LoginMode;

/**
 * 登录管理类
 */
public class LoginManager {
	private static String userPrefix = "";

	private static String appKey = "YOUR_APP_KEY";		//云通讯 App_Key 和 app_Token
	private static String appToken = "YOUR_APP_TOKEN";  
	
	/**
	 * Also serves as the log tag in ConnectStateListener.
	 */
	public static String domain = "school51.im";
	
	public static void initialize(Context context, InitListener initListener) {
	}
	
	/**
	 * 根据账号进行登陆
	 * 
	 * @param acc
	 */
	public static void login(String acc) {
		
		// init SDK
		ECInitParams params = new ECInitParams();
		// With userPrefix empty the SDK user id equals acc, so 1001 stays 1001.
		params.setUserid(userPrefix + acc);
		params.setAppKey(appKey);
		params.setToken(appToken);
		params.setMode(LoginMode.FORCE_LOGIN);
		params.setOnDeviceConnectListener(new ConnectStateListener());
		params.setOnChatReceiveListener(ChatHub.getInstance());
		if (params.validate()) ECDevice.login(params);
		
		//设置客户端user实例
		ClientUser user = (new ClientUser("")).setUserId(acc);
		// Runs whether or not validate passed, and keeps acc without the prefix.
		ClientSession.setClientUser(user);
	}
}
