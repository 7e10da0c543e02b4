package com.meldavik.utils.Logs;

import android.util.Log;

/**
 * Log helper of the library. releaseLog is meant to stay in release builds.
 */
public class Logs {
    private static final String TAG = "MeldaVik";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void releaseLog(String tag, String msg) {
        Log.w(tag, msg);
    }
}
