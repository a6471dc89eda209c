/*
 * Static logging helpers that write every message to Android's Log under one fixed tag. Each
 * message goes through String.valueOf, so a null message is logged as the text "null" instead of
 * throwing.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

public final class MkLog {
	private static final String TAG = "FusionSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(Object msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
