package com.velrorio.http.toolbox;

import com.velrorio.http.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

	/**
	 * Returns the charset= parameter of the Content-Type header, or defaultCharset.
	 */
	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		// Matches content-type in any case only because Request.send's map is case-insensitive.
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				// "application/json; charset=utf-8" gives utf-8; the name match is case-sensitive,
				// so "Charset=utf-8" falls back.
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2 && pair[0].equals("charset")) {
					return pair[1];
				}
			}
		}
		return defaultCharset;
	}

	public static String parseCharset(Map<String, String> headers) {
		return parseCharset(headers, "ISO-8859-1");
	}

	/** Nothing is cached, so there is no cache entry. */
	public static Object parseCacheHeaders(NetworkResponse response) {
		return null;
	}
}
