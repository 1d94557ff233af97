// Stand-in for the Baidu map SDK's Projection: converts between map positions and pixels of the
// MapView, using the Web Mercator projection at the map's current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private static final double TILE = 256;
	private static final double MAX_LAT = 85.05112878;

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng position) {
		double x = worldX(position, status.zoom) - worldX(status.target, status.zoom) + width / 2.0;
		double y = worldY(position, status.zoom) - worldY(status.target, status.zoom) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(status.target, status.zoom) + point.x - width / 2.0;
		double y = worldY(status.target, status.zoom) + point.y - height / 2.0;
		return fromWorld(x, y, status.zoom);
	}

	static double worldSize(float zoom) {
		return TILE * Math.pow(2, zoom);
	}

	static double worldX(LatLng p, float zoom) {
		return (p.longitude + 180) / 360 * worldSize(zoom);
	}

	static double worldY(LatLng p, float zoom) {
		double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, p.latitude)));
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * worldSize(zoom);
	}

	static LatLng fromWorld(double x, double y, float zoom) {
		double size = worldSize(zoom);
		double lng = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lng);
	}
}
