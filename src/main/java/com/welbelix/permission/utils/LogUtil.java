/*
 * Static logging helpers for the permission module that write under one fixed tag and log a null
 * message as "null".
 */
package com.welbelix.permission.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MkPermission";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
