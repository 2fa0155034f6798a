// Stand-in for the maker's com.lorsania.util library (not served by any registry): PackageUtil,
// the older name of PackageUtils' installed-package check.
package com.lorsania.util;

import android.content.Context;

public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }
}
