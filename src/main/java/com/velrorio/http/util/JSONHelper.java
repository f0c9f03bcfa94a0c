package com.velrorio.http.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JSONHelper {

	/**
	 * JSON text of a Map; a null value is written as null.
	 */
	public static String toJSON(Object map) {
		JSONObject json = new JSONObject();
		try {
			// A non-Map argument throws ClassCastException, and a null key becomes the string
			// "null".
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
				json.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}
}
