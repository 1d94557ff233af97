// Stand-in for Tencent XG push's XGPushClickedResult: the notification a user tapped.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	/** The custom content string the notification was sent with. */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult(" + customContent + ")";
	}
}
