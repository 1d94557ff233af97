// Stand-in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/** The image is decoded by the MapView that draws it, with that view's resources. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
