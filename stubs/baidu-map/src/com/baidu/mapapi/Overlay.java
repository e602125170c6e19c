// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Something drawn over the map and told about taps on it.
 */
public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * Returns true when the tap at (x, y), in view pixels, was handled.
	 */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}
