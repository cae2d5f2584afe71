/*
 * Holds a source path, a destination path, a data type and an optional payload, all set at
 * construction and exposed only through getters. The two-argument constructor sets the type to
 * "file" and the payload to null.
 */
package org.ixvanix.ssilib;

public class SSIFileLink {
	private String src;
	private String des;
	private String type;
	private Object data;
	public SSIFileLink(String src, String des, String dataType, Object data) {
		this.src = src;
		this.des = des;
		this.type = dataType;
		this.data = data;
	}
	
	public SSIFileLink(String src, String des) {
		this(src, des, "file", null);
	}
	
	public String getSrc() {
		return src;
	}
	
	public String getDes() {
		return des;
	}
	
	public String getType() {
		return type;
	}
	
	public Object getData() {
		return data;
	}
	
	
}
