// Stand-in for the maker's com.lorsania.util library (not served by any registry):
// DisplayManager, screen density, dip-to-pixel, screen size and orientation.
package com.lorsania.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayManager {
    /** Display density of the system resources; onConfigurationChanged reads it again. */
    public static float DENSITY = readDensity();

    private DisplayManager() {
    }

    private static float readDensity() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm == null || dm.density <= 0 ? 1f : dm.density;
    }

    public static void onConfigurationChanged() {
        DENSITY = readDensity();
    }

    public static int dipToPixel(int dip) {
        return (int) (dip * DENSITY + 0.5f);
    }

    public static int screenWidthPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeightPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
