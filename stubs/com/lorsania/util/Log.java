// Stand-in for the maker's com.lorsania.util library (not served by any registry): Log, a thin
// front for android.util.Log that takes printf-style messages and bare throwables.
package com.lorsania.util;

import java.util.IllegalFormatException;

public final class Log {
    private static final String DEFAULT_TAG = "TopStory";

    private Log() {
    }

    /** Formats msg with args when there are any; a bad pattern falls back to plain joining. */
    static String format(String msg, Object... args) {
        if (msg == null) {
            msg = "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void v(String tag, String msg, Object... args) {
        android.util.Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, format(msg), tr);
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, format(msg), tr);
    }

    public static void w(String tag, Throwable tr) {
        android.util.Log.w(tag, tr);
    }

    public static void w(Throwable tr) {
        android.util.Log.w(DEFAULT_TAG, tr);
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, format(msg), tr);
    }

    public static void e(String tag, Throwable tr) {
        android.util.Log.e(tag, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }

    public static void e(Throwable tr) {
        e(DEFAULT_TAG, tr);
    }
}
