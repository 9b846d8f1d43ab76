/*
 * Writes the extensions' messages to the Android log under one tag: plain messages at debug level,
 * failures with their exception at error level.
 */
package com.taltavik.riextensions.utilities;

import android.util.Log;

public class DebugLog {
	static final String TAG = "RIExtensions";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(String message, Exception exception) {
		Log.e(TAG, message, exception);
	}
}
