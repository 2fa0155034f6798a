package io.topstory.news.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageHelper {
    public static boolean isPackageInstalled(Context context, String packageName, int versionCode) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            String name = packageInfo.packageName;
            int code = packageInfo.versionCode;
            if (name.equals(packageName) && code == versionCode) {
                return true;
            }
        }
        return false;
    }

}
