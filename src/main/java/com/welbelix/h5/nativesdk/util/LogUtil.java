/*
 * Static logging helpers that write under their own fixed tag, apart from the SDK and
 * native-bridge tags, logging a null message as "null".
 */
package com.welbelix.h5.nativesdk.util;

import android.util.Log;

public final class LogUtil {
	private static final String TAG = "MkH5Util";

	public static void logDebug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logException(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
