/*
 * Static logging helpers for the native bridge that write under one fixed tag and log a null
 * message as the text "null".
 */
package com.welbelix.h5.nativesdk.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "MkH5Native";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
