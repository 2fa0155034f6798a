/*
 * Runs the update check and keeps its results, plus the flags that drive update tips, in the app's
 * default SharedPreferences. checkForUpdate parses the server reply into UpdateInfo. It discards
 * the reply when the build is older than the installed one or offers no usable URL. Otherwise it
 * stores the latest version code and both URLs, then reports onUpdate only for a strictly newer
 * build. The other methods each read or write a single key; getters fall back to 0, false, null or
 * the market URL when the key is absent, and every setter uses commit, which writes synchronously
 * on the calling thread.
 */
package io.topstory.news.update2;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.update2.model.UpdateInfo;
import io.topstory.news.util.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class UpdatePrefs {
    public static void checkForUpdate(final Context appContext, final UpdateCallback updateCallback) {
        UpdateChecker helper = new UpdateChecker();
        helper.checkUpdate(appContext, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                UpdateInfo info = null;
                try {
                    info = UpdateInfo.fromJson(response);
                } catch (JSONException e) {
                    Log.w("UpdateHelper", e);
                }
                // A parse failure and a null result from fromJson both end as onNoUpdate, so
                // malformed replies never reach the caller as errors.
                if (info == null) {
                    notifyNoUpdate(updateCallback);
                    return;
                }
                int latestVersion = info.getVersionCode();
                String commonUrl = info.getDownloadUrl();
                int versionCode = AppEnvironment.getInstance().getVersionCode();
                // An older server build stops here before anything is stored, so the cached
                // preferences keep their previous values.
                if (latestVersion < versionCode) {
                    notifyNoUpdate(updateCallback);
                    return;
                }
                // At least one of the download URL or the online URL must carry an accepted
                // scheme. Both values are still stored unchanged even when only one of them
                // passes.
                if (!isSupportedUrl(commonUrl) && !isSupportedUrl(info.getOnlineUrl())) {
                    notifyNoUpdate(updateCallback);
                    return;
                }
                // Values are stored for equal versions too. For example, with 70 installed, a
                // server reply of 70 saves version 70 and both URLs but reports onNoUpdate, while
                // a reply of 72 saves 72 and calls onUpdate.
                setLatestVersionCode(appContext, latestVersion);
                setLatestDownloadUrl(appContext, commonUrl);
                setLatestOnlineUrl(appContext, info.getOnlineUrl());
                if (latestVersion > versionCode) {
                    if (updateCallback != null) {
                        updateCallback.onUpdate(info);
                    }
                } else {
                    notifyNoUpdate(updateCallback);
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                // Network and HTTP failures are reported as no update rather than as an error.
                notifyNoUpdate(updateCallback);
                Log.d("UpdateHelper", "check update failure, statusCode=%s, failureMessage=%s", statusCode,
                        failureMessage);
            }
        });
    }

    private static void notifyNoUpdate(UpdateCallback updateCallback) {
        if (updateCallback != null) {
            updateCallback.onNoUpdate();
        }
    }

    private static final String[] SAFE_URL_PREFIXES = {
            "http://",
            "https://",
            "market://"
    };
    private static boolean isSupportedUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String prefix : SAFE_URL_PREFIXES) {
                if (url.toLowerCase(Locale.US).startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasCachedVersion(Context context) {
        // 0 is the default for an absent key, so this is true only after setCachedVersionCode has
        // stored a nonzero code.
        return getCachedVersionCode(context) != 0;
    }

    public static boolean isLatestVersionNewer(Context context) {
        // Reads the last stored check result. Before any successful check this is 0, so the method
        // returns false.
        int latestVersion = getLatestVersionCode(context);
        int currentVersion = AppEnvironment.getInstance().getVersionCode();
        return latestVersion > currentVersion;
    }

    public static boolean shouldShowUpdateTip(Context context) {
        // While the initial-install flag is set, this always returns true. The flag is cleared
        // once both tips have been clicked and settings has been opened, yet that same call still
        // returns true; only later calls fall through.
        if (isInitialInstall(context)) {
            if (isNavigationUpdateTipClicked(context) && isSettingsUpdateTipClicked(context)
                    && hasSettingsActivityLaunched(context)) {
                setInitialInstall(context, false);
            }
            return true;
        }
        // Second case: the recorded pre-update code is below 65 while the running build is 65 or
        // higher. An absent key counts as 0.
        if (getVersionCodeBeforeUpdate(context) < 65 && AppEnvironment.getInstance().getVersionCode() >= 65) {
            if (isNavigationUpdateTipClicked(context) && isSettingsUpdateTipClicked(context)
                    && hasSettingsActivityLaunched(context)) {
                // This branch ends only if the cached code is at least 65. For example, with
                // before-update 60, running 66, cached 66 and the initial-install flag unset,
                // setting all three flags stores 66, and the next call returns false.
                setVersionCodeBeforeUpdate(context, getCachedVersionCode(context));
            }
            return true;
        }
        return false;
    }

    private static int getLatestVersionCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("latest_version_code", 0);
    }

    static void setLatestVersionCode(Context context, int latestVersionCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt("latest_version_code", latestVersionCode).commit();
    }

    public static String getLatestDownloadUrl(Context context) {
        // With no stored URL, the market URL from ShareHelper is the fallback.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("latest_version_download_url", ShareHelper.getMarketUrl());
    }

    private static void setLatestDownloadUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString("latest_version_download_url", url).commit();
    }

    public static String getLatestOnlineUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("latest_version_online_url", null);
    }

    private static void setLatestOnlineUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putString("latest_version_online_url", url).commit();
    }


    public static int getCachedVersionCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("cached_version_code", 0);
    }

    public static void setCachedVersionCode(Context context, int cachedVersionCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt("cached_version_code", cachedVersionCode).commit();
    }

    public static boolean isUpdateShownForVersion(Context context, int versionCode) {
        // When nothing was recorded, the installed version stands in. For example, with 70
        // installed, asking about 70 gives true and asking about 72 gives false.
        int lastShow = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("last_show_update_version_code", AppEnvironment.getInstance().getVersionCode());
        return lastShow >= versionCode;
    }

    public static void setLastShownUpdateVersion(Context context, int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().
                putInt("last_show_update_version_code", versionCode)
                .commit();
    }

    public static boolean isNavigationUpdateTipClicked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("navigation_update_tips_clicked",
                false);
    }

    public static void setNavigationUpdateTipClicked(Context context, boolean navigationUpdateTipClicked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("navigation_update_tips_clicked", navigationUpdateTipClicked).commit();
    }

    public static boolean isSettingsUpdateTipClicked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings_update_tips_clicked", false);
    }

    public static void setSettingsUpdateTipClicked(Context context, boolean settingsUpdateTipClicked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("settings_update_tips_clicked", settingsUpdateTipClicked).commit();
    }

    /**
     * Clears only the two tip-click flags and leaves the settings-launched flag as it is, so
     * shouldShowUpdateTip needs both clicks again.
     */
    public static void resetUpdateTips(Context context) {
        setNavigationUpdateTipClicked(context, false);
        setSettingsUpdateTipClicked(context, false);
    }

    public static boolean isInitialInstall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("initial_install", false);
    }

    public static void setInitialInstall(Context context, boolean isInitialInstall) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("initial_install", isInitialInstall).commit();
    }

    public static int getVersionCodeBeforeUpdate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "version_code_before_update", 0);
    }

    public static void setVersionCodeBeforeUpdate(Context context, int versionCodeBeforeUpdate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt("version_code_before_update", versionCodeBeforeUpdate).commit();
    }

    public static boolean hasSettingsActivityLaunched(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "news_settings_activity_has_launched_once", false);
    }

    public static void setSettingsActivityLaunched(Context context, boolean hasSettingsActivityLaunched) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("news_settings_activity_has_launched_once", hasSettingsActivityLaunched).commit();
    }
}
