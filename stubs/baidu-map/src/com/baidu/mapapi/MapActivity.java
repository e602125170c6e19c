// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi), which cannot be had: a map renderer that
// is not rebuilt here. Only the members the app calls exist.
package com.baidu.mapapi;

import android.app.Activity;

/**
 * An Activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Binds the activity to the manager; a null manager is accepted.
	 */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
