/*
 * Interface for types that fill themselves from a JSONObject, declaring no checked exception.
 */
package cn.elritor.jinterface.type;

import org.json.JSONObject;

public interface JInterfaceType {
	public void parse(JSONObject jo);
}
