package cn.elritor.util;

/**
 * A screen whose item can be collected; the collect button mirrors getCollected().
 */
public interface Collectable {
	/**
	 * The state the collect button is drawn from; setCollected changes it.
	 */
	boolean getCollected();

	void setCollected(boolean collected);
}
