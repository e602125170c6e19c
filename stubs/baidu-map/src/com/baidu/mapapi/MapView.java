// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map tiles: only its overlays, placed around the centre on a plain projection where
 * zoom z shows 256 * 2^z pixels per 360 degrees. A single tap goes to the overlays.
 */
public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final GestureDetector tapDetector;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = overlays.size() - 1; i >= 0; i--)
					if (overlays.get(i).onTap(e.getX(), e.getY(), MapView.this))
						return true;
				return false;
			}
		});
	}

	/**
	 * This stub does nothing here, unlike the SDK, which shows zoom buttons on the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	Point toPixels(GeoPoint p) {
		double pixelsPerE6 = 256 * Math.pow(2, zoom) / 360e6;
		return new Point(
				(int) (getWidth() / 2 + (p.longitudeE6 - center.longitudeE6) * pixelsPerE6),
				(int) (getHeight() / 2 - (p.latitudeE6 - center.latitudeE6) * pixelsPerE6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return tapDetector.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, r - l, b - t);
	}
}
