// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one marker per item and hands a tap on a marker to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Puts the marker's bottom centre on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/**
	 * Reads the items through createItem, once size() is known.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Point p = mapView.toPixels(item.point);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * The topmost (last) marker under the tap wins.
	 */
	@Override
	boolean onTap(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(items.get(i).point);
			Rect r = new Rect(defaultMarker.getBounds());
			r.offset(p.x, p.y);
			if (r.contains((int) x, (int) y))
				return onTap(i);
		}
		return false;
	}
}
