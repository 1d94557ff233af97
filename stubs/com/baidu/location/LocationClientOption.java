// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in keeps the settings but
// reports the same way whatever they are: one report per start() or requestLocation(), always with
// city and address when there is a fix.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports; the stand-in reports once per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
