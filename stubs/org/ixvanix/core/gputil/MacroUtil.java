/*
 * Stand-in for the maker's utility library (org.ixvanix.core.gputil), which can't be had here:
 * only the members that ssilib calls.
 */
package org.ixvanix.core.gputil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroUtil {
	public static interface Runner {
		public String run(String macro);
	}
	
	private static final Pattern MACRO = Pattern.compile("\\$\\{(.*?)\\}");
	
	/**
	 * Puts runner.run(name) in place of each ${name}, in one pass; ${name} stays as written where
	 * the runner answers null.
	 */
	public static String processMacro(String src, Runner runner) {
		return replace(src, MACRO, runner);
	}
	
	public static String processMacro(String src, Map<String, String> macros) {
		return processMacro(src, macros::get);
	}
	
	/**
	 * Puts the runner's answer for each match's first group in place of the whole match; a null
	 * answer leaves the match as written.
	 */
	static String replace(String src, Pattern pattern, Runner runner) {
		Matcher m = pattern.matcher(src);
		StringBuilder sb = new StringBuilder();
		while(m.find()) {
			String value = runner.run(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null?value:m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
