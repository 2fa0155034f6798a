/*
 * Checks whether an app is installed by fetching the full installed-package list with the given
 * flags and comparing each package name exactly; the first match returns true, and no match
 * returns false.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageHelper {
    public static boolean isPackageInstalled(Context context, String packageName, int flags) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(flags);
        for (PackageInfo packageInfo : installedPackages) {
            String name = packageInfo.packageName;
            if (name.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
