// Stand-in for the Baidu map SDK's BitmapDescriptor: names the image a marker is drawn with.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	/** Drawable resource id of the image; 0 draws the plain marker dot. */
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
