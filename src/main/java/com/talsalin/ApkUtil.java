package com.talsalin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.analytics.util.Logger;
import com.analytics.util.PrefsNameBuilder;

/**
 * Per-appKey preferences holding the install flag, last version, last active date, last pause time
 * and accumulated duration.
 */
public class ApkUtil {
    /**
     * SharedPreferences文件名
     */
    private String prefsName = "talsalin";

    /**
     * 从ApplicationPreferneces中获指定key名称的long值
     *
     * @param context
     * @param strPrefName
     * @param strKey
     * @return
     */
    private static long getLongValue(Context context, String strPrefName, String strKey) {
        long retValue = 0;

        SharedPreferences prefs = getPreferences(context, strPrefName);

        if (prefs != null) {
            // 0 when the key is absent or no preferences could be opened.
            retValue = prefs.getLong(strKey, 0);
        }

        return retValue;
    }

    /**
     * 获取ApplicationPreferences
     *
     * @param context
     * @param strPrefName
     * @return
     */
    public static SharedPreferences getPreferences(Context context, String strPrefName) {
        SharedPreferences retPref = null;

        // Returns null for a null context or an empty name. Every caller then falls back to a
        // default or false.
        if ((context != null) && !TextUtils.isEmpty(strPrefName)) {
            // Uses the application context, so the same file is read whichever component passes
            // the context.
            retPref = context.getApplicationContext().getSharedPreferences(strPrefName, Context.MODE_PRIVATE);
        }

        return retPref;
    }

    /**
     * 在ApplicationPreferences获取指定key的值
     *
     * @param context
     * @param strPrefName
     * @param strKey
     * @return
     */
    public static String getStringValue(Context context, String strPrefName, String strKey) {
        String retValue = "";

        SharedPreferences prefs = getPreferences(context, strPrefName);

        if (prefs != null) {
            retValue = prefs.getString(strKey, "");
        }

        return retValue;
    }

    /**
     * 存储指定key的string值
     *
     * @param context
     * @param strPrefName
     * @param key
     * @param value
     * @return
     */
    public static boolean putStringValue(Context context, String strPrefName, String key, String value) {
        boolean retValue = false;

        SharedPreferences prefs = getPreferences(context, strPrefName);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously and reports whether the write succeeded.
            retValue = editor.commit();
        }

        return retValue;
    }

    /**
     * 存储指定key的long值
     *
     * @param context
     * @param strPrefName
     * @param key
     * @param value
     * @return
     */
    private static boolean putLongValue(Context context, String strPrefName, String key, long value) {
        boolean retValue = false;

        SharedPreferences prefs = getPreferences(context, strPrefName);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            retValue = editor.commit();
        }
        return retValue;
    }

    public ApkUtil(String name, Context context) {
        // The file name is derived from the appKey, so each Analytics instance keeps separate
        // state.
        this.prefsName = PrefsNameBuilder.build(name);

        SharedPreferences prefs = getPreferences(context, this.prefsName);

        if (null != prefs) {
            // An absent "pv" reads as 1 and is not written. Only a stored value of 0 or less is
            // rewritten to 1.
            int pv = prefs.getInt("pv", 1);

            if (pv <= 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("pv", 1);

                editor.commit();
            }
        }
    }

    public final boolean isInstalled(Context context) {
        boolean retValue = false;

        SharedPreferences prefs = getPreferences(context, this.prefsName);
        if (prefs != null) {
            retValue = prefs.getBoolean("ia", false);
        }

        return retValue;
    }

    public final boolean markInstalled(Context context) {
        boolean retValue = false;

        SharedPreferences prefs = getPreferences(context, this.prefsName);
        if (prefs == null) {
            return retValue;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ia", true);

        retValue = editor.commit();

        return retValue;
    }

    public final boolean setLastActiveDate(Context context, String lastActiveDate) {

        if (TextUtils.isEmpty(lastActiveDate)) {
            return false;
        }

        return putStringValue(context, this.prefsName, "lad", lastActiveDate);
    }

    public final String getLastActiveDate(Context context) {
        return getStringValue(context, this.prefsName, "lad");
    }

    private static String readPackageName(Context aoContext, boolean boFlag) {
        String retValue = null;

        if (null != aoContext) {
            try {
                // This branch never runs. It keeps the catch clause legal, because
                // NameNotFoundException is a checked exception.
                if (false) {
                    throw new PackageManager.NameNotFoundException();
                }
                retValue = aoContext.getPackageName();
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }

        return retValue;
    }

    public static String getPackageName(Context aoContext) {
        return readPackageName(aoContext, false);
    }

    public final boolean setLastVersion(Context context, int version) {

        boolean retValue = false;

        // Values of 0 or less are not stored, so a failed version lookup (0) keeps the previous
        // stored version.
        if (version <= 0) {
            return retValue;
        }

        SharedPreferences prefs = getPreferences(context, this.prefsName);
        if (prefs == null) {
            return retValue;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lv", version);

        retValue = editor.commit();

        return retValue;
    }

    public final int getLastVersion(Context context, int defaultVersion) {

        int lastVersion = 0;

        SharedPreferences prefs = getPreferences(context, this.prefsName);
        if (prefs != null) {
            // 0 when nothing is stored or no preferences could be opened. onCreate treats 0 as "no
            // previous version".
            lastVersion = prefs.getInt("lv", 0);
        }
        return lastVersion;
    }

    public final boolean setLastStartTime(Context context, long startTime) {
        // Analytics stores its uptime-based pause time here, and reads it back both as the last
        // start time and as the pause time.
        return putLongValue(context, this.prefsName, "lst", startTime);
    }

    public final long getLastStartTime(Context context) {
        return getLongValue(context, this.prefsName, "lst");
    }

    public final boolean setDuration(Context context, long duration) {
        return putLongValue(context, this.prefsName, "duration", duration);
    }

    public final long getDuration(Context context) {
        return getLongValue(context, this.prefsName, "duration");
    }

    /**
     * 从应用的meta-data中读取指定key的字符串值
     *
     * @param key
     * @return
     */
    public static String getMetaDataString(Context context, String key) {
        Logger.debug("ApkUtil", "[getStringFromMetaData] tag : " + key);
        // Returns "" for a null context, an empty key, a missing key or any lookup failure, and
        // never returns null.
        String retValue = "";

        if (null == context) {
            Logger.debug("ApkUtil", "[getStringFromMetaData] context is null . ");
        } else if (!TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();

                ApplicationInfo applicationInfo
                        = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                // 配置获取
                retValue = applicationInfo.metaData.getString(key);
                Logger.debug("ApkUtil", "[getStringFromMetaData] tag value : " + retValue);

                if (TextUtils.isEmpty(retValue)) {
                    retValue = "";
                }
            } catch (Exception e) {
                Logger.error("ApkUtil", e.toString());
            }
        }

        return retValue;
    }

    /**
     * 获取包的当前版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // 读取包名
        String packageName = context.getPackageName();
        // Stays 0 when the package cannot be found.
        int versionCode = 0;

        // 获取包管理器实例
        PackageManager packageManager = context.getPackageManager();
        try {
            // 获取包信息实例
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("ApkUtil", "[getVersionCode] " + e.getMessage());
        }

        Logger.info("ApkUtil", "[getVersionCode] versionCode: " + versionCode);
        return versionCode;
    }

    /**
     * 获取包的当前版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // 读取包名
        String packageName = context.getPackageName();
        String versionName = null;

        // 获取包管理器实例
        PackageManager packageManager = context.getPackageManager();
        try {
            // 获取包信息实例
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("ApkUtil", "[getVersionName] " + e.getMessage());
        }

        Logger.info("ApkUtil", "[getVersionName] versionName: " + versionName);

        if (null == versionName) {
            // Falls back to "1.0.0" when the package has no version name or the lookup failed.
            versionName = "1.0.0";
        }

        return versionName;
    }
}
