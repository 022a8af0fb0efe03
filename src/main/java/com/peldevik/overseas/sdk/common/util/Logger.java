/*
 * Writes the SDK's messages to logcat.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Log;

/**
 * The SDK's log, under the tag "cmge".
 */
public class Logger {

	private static final String TAG = "cmge";

	public static void log(Object message) {
		// Null messages are logged as the text "null".
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(String where, String message) {
		Log.d(TAG, where + " " + message);
	}

	public static void debug(String message) {
		// Despite its name, this logs at verbose level, below log's debug level.
		Log.v(TAG, message);
	}
}
