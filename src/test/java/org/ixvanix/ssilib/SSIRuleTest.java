/*
 * Builds two filesets in memory and checks which file entries a rule of the form
 * fileset[ops]/entry[ops] selects, and which target, file format and order a proc's target rule
 * accepts.
 */
package org.ixvanix.ssilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SSIRuleTest {
	
	/**
	 * Null passes through so that a rule that selects nothing stays apart from an empty list.
	 */
	private static List<String> selectSrcs(Map<String, SSIFileSet> filesets, String rule) {
		Collection<SSIFileSet.FileEntry> entries = SSIFileSet.getMatchFileFileEntrys(filesets, new SSIRule(rule));
		if(entries == null) {
			return null;
		}
		List<String> srcs = new ArrayList<String>();
		for(SSIFileSet.FileEntry entry : entries) {
			srcs.add(entry.src);
		}
		return srcs;
	}
	
	@Test
	public void selectsFileEntriesByRule() {
		SSIFileSet libs = new SSIFileSet("libs");
		libs.setCategory("runtime");
		libs.addFileEntry(new String[] {"so"}, "a.so", "lib", new String[] {""});
		libs.addFileEntry(new String[] {"static", "a"}, "a.a", "lib", new String[] {""});
		libs.addFileEntry(new String[] {"so"}, "b.so", "debug", new String[] {""});
		SSIFileSet docs = new SSIFileSet("docs");
		docs.setCategory("doc");
		docs.addFileEntry(new String[] {"txt"}, "README", "doc", new String[] {""});
		Map<String, SSIFileSet> filesets = new HashMap<String, SSIFileSet>();
		filesets.put(libs.getName(), libs);
		filesets.put(docs.getName(), docs);
		
		// Ops join left to right: b.so gives (type=so true | type=a false) & des!=debug false, so
		// false; a.a matches type=a through its second type.
		assertEquals(Arrays.asList("a.so", "a.a"), selectSrcs(filesets, "*[category=runtime]/*[type=so|type=a&des!=debug]"));
		assertEquals(Arrays.asList("README"), selectSrcs(filesets, "*[category!=runtime]/*"));
		// No libs entry has type txt, and the result is null rather than empty.
		assertNull(selectSrcs(filesets, "libs/*[type=txt]"));
		assertNull(selectSrcs(filesets, "none/*"));
	}
	
	@Test
	public void procMatchesTargetByRule() {
		SSIProc proc = new SSIProc();
		proc.addTargetRule("deb[order!=0&type=zip]");
		assertTrue(proc.matchTarget("deb", "zip", 1));
		assertFalse(proc.matchTarget("rpm", "zip", 1));
		assertFalse(proc.matchTarget("deb", "tar", 1));
		// Order 0 fails order!=0 even though the name and format match.
		assertFalse(proc.matchTarget("deb", "zip", 0));
		// a proc with no target rule runs for every target
		assertTrue(new SSIProc().matchTarget("rpm", "tar", 0));
	}
}
