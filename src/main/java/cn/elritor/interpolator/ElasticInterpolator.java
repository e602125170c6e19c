/*
 * Maps progress t to an elastic curve, an exponentially scaled sine that overshoots before
 * settling. t = 0 and t ≥ 1 return exactly 0 and 1. A zero period becomes 0.3, or 0.45 for inout.
 * An amplitude below 1 becomes 1 with phase shift p/4; otherwise the shift comes from asin(1/a).
 */
package cn.elritor.interpolator;

import android.view.animation.Interpolator;

import cn.elritor.interpolator.EasingType.Type;

public class ElasticInterpolator implements Interpolator {

	private Type type;
	private float amplitude;
	private float period;

	public ElasticInterpolator(Type type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	/*
	 * t: 流动百分比 0.0~1.0
	 */
	@Override
	public float getInterpolation(float t) {
		// A null type gives 0 for every t.
		return (type == Type.IN ? in(t, amplitude , period ) : (type == Type.OUT ? out(t, amplitude , period ) : (type == Type.INOUT ? inout(t, amplitude , period ) : 0)));
	}

	private float in(float t, float amplitude, float period) {
		float a = amplitude;
		float p = period;
		float s;
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		if (p == 0)
			p = .3f;
		// asin(1/a) is defined only for a ≥ 1, so a smaller amplitude is set to 1 and given the
		// matching quarter-period shift.
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		}
		// t -= 1 makes the exponent negative, so the factor grows from 2^-10 towards 1; for
		// example, t = 0.5 gives 2^-5 = 1/32.
		return (float) -(a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / p));

	}

	private float out(float t, float amplitude, float period) {
		float a = amplitude;
		float p = period;
		float s;
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		if (p == 0)
			p = .3f;
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		}
		// The factor 2^(-10t) shrinks the swing around 1 as t rises.
		return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);

	}

	private float inout(float t, float amplitude, float period) {
		float a = amplitude;
		float p = period;
		float s;
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		if (p == 0)
			p = 0.3f*1.5f;
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4;
		} else {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		}

		// The first half remaps t to 2t − 1, in [−1, 0), and scales the in-curve by −0.5.
		if (t * 2 < 1) {
			return (float) (-.5*(a * Math.pow(2, 10 * (t = t * 2 - 1)) * Math.sin((t - s) * (2 * Math.PI) / p)));
		}
		// With a = 1 and t = 0.5, t becomes 0, and sin(−π/2)·0.5 + 1 = 0.5, which matches the
		// first half's limit.
		return (float) (a * Math.pow(2, -10 * (t = t * 2 - 1)) * Math.sin((t - s) * (2 * Math.PI) / p) * 0.5 + 1);
	}
}
