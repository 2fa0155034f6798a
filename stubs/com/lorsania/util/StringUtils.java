// Stand-in for the maker's com.lorsania.util library (not served by any registry): StringUtils,
// null-safe string checks and comparisons, a URL digest and a clipboard copy.
package com.lorsania.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyString(String s) {
        return isEmptyOrNull(s);
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || trimWithNoChars(s).length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsText(String a, String b) {
        return equals(a, b);
    }

    public static boolean equalsIgnoreCase2(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Strips whitespace, control characters and invisible spaces (no-break, ideographic,
     * zero-width, BOM) from both ends. Null stays null.
     */
    public static String trimWithNoChars(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && isNoChar(s.charAt(start))) {
            start++;
        }
        while (end > start && isNoChar(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static boolean isNoChar(char c) {
        return c <= ' ' || Character.isWhitespace(c) || Character.isSpaceChar(c)
                || c == '\u200b' || c == '\ufeff';
    }

    /** Lower-case hex MD5 of the text; null stays null. */
    public static String digestUrl(String url) {
        return url == null ? null : DigestUtil.digestLowerCase(url);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }
}
