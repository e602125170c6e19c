// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

/**
 * One marked point with its title and snippet.
 */
public class OverlayItem {
	final GeoPoint point;
	final String title;
	final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
