/*
 * Formats and parses timestamps with one fixed pattern, and measures the whole-day gap between two
 * dates; every method builds a fresh formatter.
 */
package io.topstory.news.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Times are written and read as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * SimpleDateFormat is not thread safe, so each call makes its own.
     */
    private static SimpleDateFormat newFormat() {
        // Locale.US keeps digits and field text ASCII whatever the device locale is, so strings
        // written here parse back with the same pattern.
        return new SimpleDateFormat(PATTERN, Locale.US);
    }

    public static String now() {
        return newFormat().format(new Date());
    }

    public static String getCurrentTime() {
        return now();
    }

    /**
     * Returns null for null, empty or unparsable text.
     */
    public static Date parseDate(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // A ParseException means the text does not fit the pattern, for example when it uses
            // slashes instead of dashes.
            return newFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days between the two dates, whichever comes first. A null date counts as far apart
     * (Integer.MAX_VALUE).
     */
    public static int daysBetween(Date first, Date second) {
        if (first == null || second == null) {
            return Integer.MAX_VALUE;
        }
        long millis = Math.abs(first.getTime() - second.getTime());
        // toDays truncates: dates 47 hours apart give 1, and dates 23 hours apart give 0.
        return (int) TimeUnit.MILLISECONDS.toDays(millis);
    }
}
