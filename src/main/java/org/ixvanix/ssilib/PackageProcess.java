/*
 * Declares three static steps, structuring, signing and packing, whose bodies are empty.
 */
package org.ixvanix.ssilib;

public class PackageProcess {
	
	public static void structuring() {
		
	}
	
	public static void signing() {
		
	}
	
	public static void packing() {
		
	}
}
