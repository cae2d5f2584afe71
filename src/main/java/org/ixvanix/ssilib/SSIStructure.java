/*
 * Holds a named structure's file format and its procs in insertion order; getProcs returns the
 * held list itself, and callers use a proc's index there as its order.
 */
package org.ixvanix.ssilib;

import java.util.ArrayList;
import java.util.List;

public class SSIStructure {
	public List<SSIProc> procs = new ArrayList<SSIProc>();
	
	public String name;
	public String fileFormat;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
	
	public String getFileFormat() {
		return fileFormat;
	}
	
	public void addProc(SSIProc proc) {
		procs.add(proc);
	}
	
	public List<SSIProc> getProcs() {
		return procs;
	}
}
