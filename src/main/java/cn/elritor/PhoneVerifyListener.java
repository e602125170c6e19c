/*
 * Callback interface with one no-argument method, onVerified, for implementers.
 */
package cn.elritor;

public interface PhoneVerifyListener {
	public void onVerified();
}
