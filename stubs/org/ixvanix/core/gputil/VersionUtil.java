/*
 * Stand-in for the maker's utility library (org.ixvanix.core.gputil), which can't be had here:
 * only the members that ssilib calls.
 */
package org.ixvanix.core.gputil;

public class VersionUtil {
	
	/**
	 * Negative, 0 or positive. Dot-separated parts are compared left to right as numbers, a
	 * missing part counting as 0: "1.10" is above "1.9", "2" equals "2.0".
	 */
	public static int compareVersion(String a, String b) {
		String[] as = a.trim().split("\\.");
		String[] bs = b.trim().split("\\.");
		for(int i = 0; i < Math.max(as.length, bs.length); i++) {
			int cmp = Integer.compare(i < as.length?Integer.parseInt(as[i]):0, i < bs.length?Integer.parseInt(bs[i]):0);
			if(cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}
}
