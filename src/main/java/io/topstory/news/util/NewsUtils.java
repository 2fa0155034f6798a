/*
 * Static helpers with no state; only getSourceName holds logic of its own.
 */
package io.topstory.news.util;

import android.content.Context;

import io.topstory.news.subscription.data.BaseSource;

/**
 * Small list helpers for the subscription news list. indexOf and isTablet hand on to NewsUtil.
 */
public class NewsUtils {

    /**
     * Position of value in array, or -1 when it is absent or the array is null.
     */
    public static int indexOf(int[] array, int value) {
        return NewsUtil.indexOfValue(array, value);
    }

    public static boolean isTablet(Context context) {
        return NewsUtil.isTablet(context);
    }

    /**
     * The source's name, or an empty string when the news item carries no source or the name is
     * null.
     */
    public static String getSourceName(BaseSource source) {
        // Both levels are guarded, so callers can set the result as text without a null check.
        if (source == null || source.getName() == null) {
            return "";
        }
        return source.getName();
    }
}
