/*
 * Maps animation progress t to a bouncing curve. out() is built from four parabolic arcs, in()
 * mirrors it, and inout() joins half-scale copies of both.
 */
package cn.elritor.interpolator;

import android.view.animation.Interpolator;

import cn.elritor.interpolator.EasingType.Type;

public class BounceInterpolator implements Interpolator {

	private Type type;
	
	public BounceInterpolator(Type type) {
		this.type = type;
	}
	
	/*
	 * t: 流动百分比 0.0~1.0
	 */
	@Override
	public float getInterpolation(float t) {
		// A null type gives 0 for every t.
		return (type == Type.IN ? in(t) : (type == Type.OUT ? out(t) : (type == Type.INOUT ? inout(t) : 0)));
	}
	
	private float out(float t) {
		float nc=t;
		// Each arc peaks at 0.75, 0.9375 or 0.984375, and the last reaches 1: at t = 1, nc = 1 −
		// 0.9545 = 0.04545, and 7.5625·0.04545² + 0.984375 = 1.
		if (nc < (1 / 2.75)) {
			nc = 7.5625f * nc * nc;
		} else if (nc < (2 / 2.75)) {
			nc -= (1.5 / 2.75);
			nc = 7.5625f * nc * nc + .75f;
		} else if (nc < (2.5 / 2.75)) {
			nc -= (2.25 / 2.75);
			nc = 7.5625f * nc * nc + .9375f;
		} else {
			nc -= (2.625 / 2.75);
			nc = 7.5625f * nc * nc + .984375f;
		}

		return nc;
	}
	
	private float in(float t) {
		return 1-out(1-t);
	}
	
	private float inout(float t) {
		// Both halves meet at 0.5 when t = 0.5.
		if (t < 0.5f)
			return in(t * 2) * 0.5f;
		else
			return out(t * 2-1) * 0.5f+0.5f;
	}
}
