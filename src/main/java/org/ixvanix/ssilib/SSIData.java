package org.ixvanix.ssilib;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK values that the library's caller hands to the parser, such as "project.path".
 */
public class SSIData {
	/**
	 * A second setProperty with the same name replaces the first value.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();
	
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
	
	/**
	 * Null when unset.
	 */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
