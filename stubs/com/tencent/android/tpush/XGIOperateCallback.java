// Stand-in for Tencent XG push's XGIOperateCallback: the outcome of a push operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	/** data is the device token for a registration. */
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
