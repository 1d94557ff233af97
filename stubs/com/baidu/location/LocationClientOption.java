// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in keeps the settings but
// reports the same way whatever they are: one report per start() or requestLocation(), always with
// city and address when there is a fix.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
