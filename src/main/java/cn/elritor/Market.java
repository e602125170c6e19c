/*
 * Holds one constant naming the distribution source as a fixed string.
 */
package cn.elritor;

public class Market {
	public static final String SOURCE = "nduoa.com";
}
