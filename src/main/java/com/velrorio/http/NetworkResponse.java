package com.velrorio.http;

import java.util.Map;

/**
 * The raw reply: body bytes and headers (header names are looked up case-insensitively).
 */
public class NetworkResponse {

	public final byte[] data;
	public final Map<String, String> headers;

	/**
	 * Both are kept as given; Request.send passes a case-insensitive TreeMap as headers.
	 */
	public NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		this.headers = headers;
	}
}
