/*
 * Which part of an easing curve an interpolator applies: start, end or both.
 */
package cn.elritor.interpolator;

public class EasingType {
	
	public enum Type {
		IN, OUT, INOUT
	};
	
}
