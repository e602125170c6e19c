/*
 * Subclasses Baidu's MapView without adding behaviour. Each constructor forwards to the matching
 * super constructor, for XML inflation or creation in code.
 */
package cn.elritor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.MapView;

public class TrendMapView extends MapView {

	public TrendMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrendMapView(Context context) {
		super(context);
	}

	public TrendMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

}
