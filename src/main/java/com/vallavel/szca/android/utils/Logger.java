/*
 * Writes to Logcat under one tag. String.valueOf turns a null message into the text "null" rather
 * than failing.
 */
package com.vallavel.szca.android.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "szca";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
