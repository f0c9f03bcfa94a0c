/*
 * i writes String.valueOf(msg) under the caller's tag and json writes raw text under the JSON tag,
 * both at info level.
 */
package com.velrorio.http.util;

import android.util.Log;

/**
 * Debug log, off until init(true).
 */
public class LogManager {

	private static boolean debug;

	public static void init(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String tag, Object msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void json(String json) {
		if (debug) {
			Log.i("JSON", json);
		}
	}
}
