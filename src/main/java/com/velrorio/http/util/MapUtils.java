package com.velrorio.http.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	/** A new map holding both; second wins on a shared key. first may be null. */
	public static Map<String, String> merge2Map(Map<String, String> first, Map<String, String> second) {
		Map<String, String> merged = new HashMap<String, String>();
		if (first != null) {
			merged.putAll(first);
		}
		// second must not be null, or putAll throws NullPointerException.
		merged.putAll(second);
		return merged;
	}
}
