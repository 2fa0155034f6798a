// Stand-in for the statistics library's log helper (com.analytics.util.Logger), written from its callers in
// com.talsalin: android.util.Log, with info/debug only in debug mode.
package com.analytics.util;

import android.util.Log;

public class Logger {

    private static final String DEFAULT_TAG = "StatsAgent";

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
