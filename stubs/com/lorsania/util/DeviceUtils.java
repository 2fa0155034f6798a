// Stand-in for the maker's com.lorsania.util library (not served by any registry): DeviceUtils,
// layout direction, tablet and night-mode checks, RTL-mirrored drawables and view padding.
package com.lorsania.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class DeviceUtils {
    /** The locale of the last configuration the app applied, or null before any. */
    private static volatile Locale appliedLocale;
    private static volatile boolean launchTracked;

    private DeviceUtils() {
    }

    /** Keeps the locale of a configuration the app has just applied, for the RTL checks. */
    public static void applyConfiguration(Configuration config) {
        if (config != null && config.getLocales().size() > 0) {
            appliedLocale = config.getLocales().get(0);
        }
    }

    /** Right-to-left by the applied locale if any, else by the context's configuration. */
    public static boolean isRtl(Context context) {
        Locale locale = appliedLocale;
        if (locale != null) {
            return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        }
        if (context != null) {
            return context.getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    public static boolean isLeftToRight(Context context) {
        return !isRtl(context);
    }

    /** Smallest screen width of at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The system night mode of the context's configuration. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isNightMode(context);
    }

    /** False on the first call in this process, true on every later one. */
    public static synchronized boolean isLaunchTracked(Activity activity) {
        boolean tracked = launchTracked;
        launchTracked = true;
        return tracked;
    }

    /**
     * Marks the drawable as auto-mirrored (or not), so the framework flips it in a right-to-left
     * layout. Returns the same drawable; null stays null.
     */
    public static Drawable mirrorForRtl(Drawable drawable, boolean autoMirrored) {
        if (drawable != null) {
            drawable.setAutoMirrored(autoMirrored);
        }
        return drawable;
    }

    public static Drawable mirror(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    public static Drawable mirrorDrawable(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    public static Drawable adaptDrawable(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    public static Drawable adjustDrawable(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    public static Drawable tintDrawable(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    public static Drawable wrapDrawable(Drawable drawable, boolean autoMirrored) {
        return mirrorForRtl(drawable, autoMirrored);
    }

    /** Padding by start and end, so it follows the layout direction. */
    public static void setViewPadding(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }
}
