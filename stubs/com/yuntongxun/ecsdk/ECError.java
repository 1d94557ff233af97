// Stand-in for the yuntongxun IM SDK's ECError: why an IM operation failed.
package com.yuntongxun.ecsdk;

public class ECError {

	public final int errorCode;
	public final String errorMsg;

	ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "ECError(" + errorCode + ", " + errorMsg + ")";
	}
}
