/*
 * Formats a message with String.format and writes it to Android's error log under the HTTP tag.
 */
package com.velrorio.http;

import android.util.Log;

public class Logger {

	private static final String TAG = "HTTP";

	public static void error(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
