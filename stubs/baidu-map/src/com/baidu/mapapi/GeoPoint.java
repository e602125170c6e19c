// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

/**
 * A position in microdegrees (degrees times 1E6).
 */
public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
