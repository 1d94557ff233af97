// Stand-in for the WeChat open SDK's WXAPIFactory. Billing stand-in: nothing is ever paid. An
// intent WeChat opens the app with carries the answer to a payment, and that answer is always
// "cancelled by the user" (errCode -2).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

	static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null)
					return false;
				handler.onResp(answer());
				return true;
			}
		};
	}

	static BaseResp answer() {
		BaseResp resp = new BaseResp() {
		};
		resp.errCode = ERR_USER_CANCEL;
		return resp;
	}
}
