// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, info window, status, user location
// and listeners it is given, and has its MapView (if any) draw them and pass touches on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Where a new map looks until told otherwise. */
	static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
	static final float DEFAULT_ZOOM = 12f;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	MyLocationData myLocationData;
	MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	MapView view;

	OnMapClickListener mapClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMapStatusChangeListener statusChangeListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		redraw();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays)
			overlay.map = null;
		overlays.clear();
		hideInfoWindow();
		redraw();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (view != null)
			view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null && view != null)
			view.hideInfoWindow(infoWindow);
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.apply(status, width(), height()));
	}

	/** The stand-in draws no animation: the change is made at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, width(), height());
	}

	/**
	 * The stub stores and draws this data straight away, while the SDK shows it only after
	 * setMyLocationEnabled(true) has turned its location layer on.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		redraw();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Each call reports start, change and finish together, so a drag in the stub's MapView gives a
	 * full start-to-finish cycle for every scroll step, where the SDK reports one start and one
	 * finish per gesture.
	 */
	void changeStatus(MapStatus next) {
		OnMapStatusChangeListener listener = statusChangeListener;
		if (listener != null)
			listener.onMapStatusChangeStart(status);
		status = next;
		redraw();
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	/** The markers, topmost (highest zIndex, then latest added) first. */
	List<Marker> markersTopFirst() {
		List<Marker> markers = new ArrayList<Marker>();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker m = (Marker) overlays.get(i);
				int at = 0;
				while (at < markers.size() && markers.get(at).zIndex >= m.zIndex)
					at++;
				markers.add(at, m);
			}
		}
		return markers;
	}

	void redraw() {
		if (view != null)
			view.redraw();
	}

	private int width() {
		return view == null ? 0 : view.getWidth();
	}

	private int height() {
		return view == null ? 0 : view.getHeight();
	}
}
