// Stand-in for the Baidu map SDK's MapView: a plain renderer for its BaiduMap. It draws no map
// tiles: a plain background with the markers and the user's location at their projected pixels,
// the info window's view over its position, and zoom buttons. Taps on a marker go to the marker
// click listener, other taps and long presses to the map click listeners, drags pan the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {

	private static final int DOT_RADIUS = 12;

	private final BaiduMap map;
	private final ZoomControls zoomControls;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
	private View infoView;

	public MapView(Context context) {
		this(context, null, new BaiduMap());
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new BaiduMap());
	}

	MapView(Context context, AttributeSet attrs, BaiduMap map) {
		super(context, attrs);
		this.map = map;
		map.view = this;
		setWillNotDraw(false);
		setClickable(true);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Only taps, long presses and drags are handled. The SDK's MapView also zooms on pinch and
		// double tap and keeps moving after a fling; none of these happens in this stub.
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (MapView.this.map.mapLongClickListener != null)
					MapView.this.map.mapLongClickListener.onMapLongClick(positionAt((int) e.getX(), (int) e.getY()));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				LatLng centre = positionAt((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy));
				MapView.this.map.changeStatus(new MapStatus(centre, MapView.this.map.status.zoom));
				return true;
			}
		});
		if (map.infoWindow != null)
			showInfoWindow(map.infoWindow);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing runs between draws, so there is nothing to restart. */
	public void onResume() {
	}

	/** Nothing runs between draws, so there is nothing to stop. */
	public void onPause() {
	}

	/** Lets the map go: it keeps its state but is no longer drawn here. */
	public void onDestroy() {
		if (infoView != null)
			removeView(infoView);
		infoView = null;
		if (map.view == this)
			map.view = null;
	}

	void showInfoWindow(final InfoWindow window) {
		if (infoView != null)
			removeView(infoView);
		infoView = window.view;
		if (infoView.getParent() instanceof ViewGroup)
			((ViewGroup) infoView.getParent()).removeView(infoView);
		if (window.listener != null) {
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow(InfoWindow window) {
		if (infoView != null && infoView == window.view) {
			removeView(infoView);
			infoView = null;
		}
	}

	void redraw() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invalidate();
			if (infoView != null)
				requestLayout();
		} else {
			postInvalidate();
			if (infoView != null) {
				post(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				});
			}
		}
	}

	private void zoomBy(int step) {
		map.changeStatus(new MapStatus(map.status.target, MapStatus.clampZoom(map.status.zoom + step)));
	}

	private LatLng positionAt(int x, int y) {
		return map.getProjection().fromScreenLocation(new Point(x, y));
	}

	private void tap(int x, int y) {
		if (map.markerClickListener != null) {
			for (Marker marker : map.markersTopFirst()) {
				if (bounds(marker).contains(x, y)) {
					map.markerClickListener.onMarkerClick(marker);
					return;
				}
			}
		}
		if (map.mapClickListener != null)
			map.mapClickListener.onMapClick(positionAt(x, y));
	}

	private Bitmap icon(Marker marker) {
		if (marker.icon == null || marker.icon.resourceId == 0)
			return null;
		int id = marker.icon.resourceId;
		if (icons.indexOfKey(id) < 0) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), id);
			} catch (RuntimeException e) {
				bitmap = null;
			}
			icons.put(id, bitmap);
		}
		return icons.get(id);
	}

	/** The image stands on the marker's point, centred above it; without an image, a dot. */
	private Rect bounds(Marker marker) {
		Point p = map.getProjection().toScreenLocation(marker.position);
		Bitmap bitmap = icon(marker);
		if (bitmap == null)
			return new Rect(p.x - DOT_RADIUS, p.y - DOT_RADIUS, p.x + DOT_RADIUS, p.y + DOT_RADIUS);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int zw = zoomControls.getMeasuredWidth(), zh = zoomControls.getMeasuredHeight();
		zoomControls.layout(w - zw, h - zh, w, h);
		if (infoView != null && map.infoWindow != null && map.infoWindow.position != null) {
			Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
			int iw = infoView.getMeasuredWidth(), ih = infoView.getMeasuredHeight();
			infoView.layout(p.x - iw / 2, p.y - ih, p.x - iw / 2 + iw, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		Projection projection = map.getProjection();
		// The halo has a fixed size, and the accuracy and direction in the data are ignored,
		// whereas the SDK sizes its accuracy circle from the accuracy radius.
		if (map.myLocationData != null) {
			Point p = projection.toScreenLocation(
					new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x40, 0x30, 0x80, 0xF0));
			canvas.drawCircle(p.x, p.y, DOT_RADIUS * 2, paint);
			paint.setColor(Color.rgb(0x30, 0x80, 0xF0));
			canvas.drawCircle(p.x, p.y, DOT_RADIUS / 2f, paint);
		}
		java.util.List<Marker> markers = map.markersTopFirst();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Bitmap bitmap = icon(marker);
			Rect r = bounds(marker);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, r.left, r.top, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(0xE0, 0x40, 0x30));
				canvas.drawCircle(r.centerX(), r.centerY(), DOT_RADIUS, paint);
			}
		}
	}
}
