/*
 * Static logging helpers: the format-and-log calls build a message but drop it, while crash setup,
 * flags and exceptions are passed to one-letter library calls.
 */
package io.topstory.news.util;

import android.content.Context;

import java.util.Locale;

public class Logger {
    public static void initCrashReporting(Context context) {
        io.a.a.a.e.a(context, new com.b.a.a_2());
    }

    // Logging is disabled; messages are dropped.
    public static void logEmpty(String format) {
    }

    public static void log(String format, Object... args) {
        logEmpty(formatMessage(format, args));
    }

    private static String formatMessage(String format, Object... args) {
        String msg;
        try {
            // Locale.US keeps number formatting fixed; if the pattern and args don't match, the
            // fallback appends each arg's toString after the raw format.
            msg = String.format(Locale.US, format, args);
        } catch (Exception e) {
            StringBuilder buf = new StringBuilder();
            buf.append(format);
            for (Object obj : args) {
                buf.append(obj.toString());
            }
            msg = buf.toString();
        }
        return msg;
    }

    public static void logFlag(String flag, boolean value) {
        com.b.a.a_2.a(flag, value);
    }

    public static void logException(Exception e) {
        com.b.a.a_2.a(e);
    }
}
