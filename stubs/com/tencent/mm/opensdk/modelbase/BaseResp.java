// Stand-in for the WeChat open SDK's BaseResp: WeChat's answer to a request of the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;
	public String errStr;
}
