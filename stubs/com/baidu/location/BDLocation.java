// Stand-in for the Baidu location SDK's BDLocation: one position report, a fix or a failure.
package com.baidu.location;

public class BDLocation {

	/** A fix from the network position service. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: nothing to position with (no signal, no permission). */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, String city, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** Null without a fix. */
	public String getCity() {
		return city;
	}

	/** Null without a fix. */
	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return "BDLocation(type=" + locType + ", " + latitude + "," + longitude + ", " + city + ", " + addrStr + ")";
	}
}
