// Stand-in for the maker's com.lorsania.util library (not served by any registry): PackageUtils,
// installed-package checks and PackageInfo lookups through the PackageManager.
package com.lorsania.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** The package's info, or null if it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            Log.w("PackageUtils", e);
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return packageName != null && getPackageInfo(context, packageName) != null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
