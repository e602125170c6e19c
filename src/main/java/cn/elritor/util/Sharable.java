package cn.elritor.util;

/**
 * Something that builds its share text for the app package chosen to share with; "" means SMS.
 */
public interface Sharable {
	/**
	 * Callers pass "" for SMS, so implementations must handle the empty package.
	 */
	String buildShareContent(String packageName);
}
