/*
 * Gathers the app's identity and storage locations. The constructor reads the package name,
 * version and content-provider authorities once from PackageManager, and the getters return those
 * cached values. Device identity falls back from the Android ID to a UUID persisted in default
 * preferences, and the result is hashed and cached. The file getters build paths under a
 * per-locale data directory or under a cache directory that prefers external storage, and create
 * directories on demand.
 */
package io.topstory.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorsania.util.DigestUtil;

import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.AppTracker;
import io.topstory.news.util.NewsUtil;

import java.io.File;
import java.util.Locale;

/**
 * Eager singleton, created at class load. AppContext must already hold a context by then.
 */
public class AppEnvironment {
    /**
     * Built during class initialization, so the constructor runs on whichever thread first touches
     * this class.
     */
    private static AppEnvironment instance = new AppEnvironment();
    private String packageName;
    private int versionCode;
    private String versionName;
    /**
     * The application context from AppContext, used for preferences, settings, package and file
     * lookups.
     */
    private Context context;
    private String favoritesAuthority;
    private String subscriptionsAuthority;
    /**
     * The cached identity values; both stay null until the first getHashedDeviceId or getAndroidId
     * call fills them.
     */
    private String hashedDeviceId;
    private String androidId;
    private String likesAuthority;
    private String dataSyncAuthority;

    public static AppEnvironment getInstance() {
        return instance;
    }

    private AppEnvironment() {
        this.context = AppContext.getInstance();
        PackageInfo packageInfo = loadPackageInfo(context);
        this.packageName = packageInfo.applicationInfo.packageName;
        this.versionCode = packageInfo.versionCode;
        this.versionName = packageInfo.versionName;
        readProviderAuthorities(packageInfo);
    }

    /**
     * Matches by substring. One authority can fill several fields, and the last matching provider
     * wins. Fields with no match stay null.
     */
    private void readProviderAuthorities(PackageInfo packageInfo) {
        // PackageInfo.providers is null when the package declares no providers, and in that case
        // all four authorities stay null.
        ProviderInfo[] providers = packageInfo.providers;
        if (providers != null) {
            for (int i = 0; i < providers.length; i++) {
                String authority = providers[i].authority;
                if (authority != null) {
                    if (authority.contains("favorites")) {
                        favoritesAuthority = authority;
                    }
                    if (authority.contains("subscriptions")) {
                        subscriptionsAuthority = authority;
                    }
                    if (authority.contains("likes")) {
                        likesAuthority = authority;
                    }
                    if (authority.contains("datasync")) {
                        dataSyncAuthority = authority;
                    }
                }
            }
        }
    }

    private PackageInfo loadPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_PROVIDERS is needed so that packageInfo.providers is filled for
            // readProviderAuthorities.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so the method returns null in this case.
            e.printStackTrace();
        }
        return packageInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Falls back in order: hashed device id, then stored UUID, then the literal "Unknown".
     */
    public String getUniqueId() {
        String uniqueId;
        // getHashedDeviceId already falls back to the UUID before hashing, so the UUID branch
        // below runs only when the hashed value itself comes back empty.
        uniqueId = getHashedDeviceId();
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getUuid();
        }
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = "Unknown";
        }
        return uniqueId;
    }

    private static final String KEY_UUID = "key_uuid";
    /**
     * Generated once and persisted under KEY_UUID. commit() writes synchronously, so later calls
     * return the same value.
     */
    public String getUuid() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sharedPreferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = DigestUtil.randomUuid();
            sharedPreferences.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public String getAndroidId() {
        // Cached after the first non-empty read. An empty result is queried again on the next
        // call.
        if (TextUtils.isEmpty(androidId)) {
            // Settings.Secure.getString returns null when the value is absent, and
            // TextUtils.isEmpty treats null like empty.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Digest of the Android ID, or of the persisted UUID when the Android ID is empty. It is
     * computed once and then cached.
     */
    public String getHashedDeviceId() {
        if (TextUtils.isEmpty(hashedDeviceId)) {
            String deviceId = getAndroidId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getUuid();
            }
            // The digest is cached for the life of this object, so a later change of the Android
            // ID is not picked up until the process restarts.
            hashedDeviceId = DigestUtil.digestLowerCase(deviceId);
        }
        return hashedDeviceId;
    }

    public String getClientId() {
        // Delegates to AppTracker with AppContext's context on every call; the result is not
        // cached here.
        return AppTracker.getInstance().getClientId(AppContext.getInstance());
    }

    public String getFavoritesAuthority() {
        return favoritesAuthority;
    }

    public String getSubscriptionsAuthority() {
        return subscriptionsAuthority;
    }

    public String getLikesAuthority() {
        return likesAuthority;
    }

    public String getDataSyncAuthority() {
        return dataSyncAuthority;
    }

    public boolean isSettingEnabled() {
        // Returns the push-notification setting from AppSettings.
        return AppSettings.getInstance().isPushNotification();
    }
    public File getNewsTabsFile() {
        // Builds a path only and does not create the file, but getDataDir creates the locale
        // directory as a side effect.
        return new File(getDataDir(), "news_tabs_store");
    }

    public File getServerNewsTabsFile() {
        return new File(getDataDir(), "server_news_tabs_store");
    }

    /**
     * Tab id 7 gives "news_tab_7.json" in the locale data directory.
     */
    public File getNewsTabFile(int tabId) {
        return new File(getDataDir(), "news_tab_" + String.valueOf(tabId) + ".json");
    }

    public File getSchedulePushConfigFile() {
        // Sits directly in the files directory rather than the locale directory, so one file is
        // shared by all locales.
        return new File(context.getFilesDir().getAbsoluteFile(), "schedule_push_config_file");
    }

    /**
     * One directory per locale, for example files/en_US. Changing the locale switches every file
     * that is built on this directory.
     */
    public File getDataDir() {
        File root = context.getFilesDir().getAbsoluteFile();
        Locale locale = NewsUtil.getLocale();
        // mkdir creates only this last level, which is enough because the files directory already
        // exists; the result of mkdir is not checked.
        File dataDir = new File(root, locale.toString());
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
        return dataDir;
    }

    public File getNewsDetailDir() {
        // mkdirs creates any missing parents, since the cache root may be an external path that
        // does not exist yet.
        File newsDetailDir = new File(getCacheDir(), "news_detail");
        if (!newsDetailDir.exists()) {
            newsDetailDir.mkdirs();
        }
        return newsDetailDir;
    }

    public File getSubscriptionSourceDir() {
        // Separate per edition, so each edition keeps its own source cache.
        File dir = new File(getCacheDir(), "subscription_source_" + AppSettings.getInstance().getEdition());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Prefers the external cache directory when storage is mounted. Next it tries a path built
     * under the external storage root. It falls back to the internal files directory when no path
     * is found or it cannot be created.
     */
    private String getCacheDir() {
        String root = context.getFilesDir().getAbsolutePath();
        String sd = null;
        // External storage is used only when its state is MEDIA_MOUNTED, that is, readable and
        // writable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                sd = externalCacheDir.getAbsolutePath();
            } else {
                File sdRoot = Environment.getExternalStorageDirectory();
                if (sdRoot != null) {
                    sd = sdRoot.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/";
                }
            }
        }
        // For example, with storage unmounted sd stays null, so the internal files path is used,
        // and that path always exists.
        if (TextUtils.isEmpty(sd)) {
            sd = root;
        }
        File cacheDir = new File(sd);
        if (cacheDir.exists()) {
            return sd;
        } else {
            // If the external path cannot be created, the internal files path is returned instead,
            // so callers always get a directory that already existed or was just made.
            if (cacheDir.mkdirs()) {
                return sd;
            } else {
                return root;
            }
        }
    }

    public File getSubscriptionCategoryFile() {
        return new File(getDataDir(), "subscription_category");
    }

    public File getSubscriptionSourcesFile(int categoryId) {
        // One file per category; category 3 gives subscription_sources_3 in the locale directory.
        return new File(getDataDir(), "subscription_sources_" + categoryId);
    }
    public File getSubscriptionSourceNewsFile() {
        return new File(getDataDir(), "subscription_source_news");
    }


    public File getSubscribedSourceNewsFile() {
        return new File(getDataDir(), "subscribed_source_news");
    }

    public File getSplashScreenConfigFile() {
        return new File(getDataDir(), "splash_screen_config");
    }

    public File getSplashScreenFile(String md5) {
        // Named after the md5 string passed in, inside splash_img, which getSplashImageDir creates
        // when it is missing.
        return new File(getSplashImageDir(), "splash_screen_" + md5);
    }

    public File getSplashImageDir() {
        File imageDir = new File(getDataDir(), "splash_img");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        return imageDir;
    }

    public File getNewsSearchHotKeywordFile() {
        return new File(getDataDir(), "news_search_hot_keyword");
    }

    public File getNewsSearchUserKeywordFile() {
        return new File(getDataDir(), "news_search_user_keyword");
    }

    public File getSilentApkDir() {
        // Built under the cache directory rather than the locale directory, so it may sit on
        // external storage.
        File apkDir = new File(getCacheDir(), "silent_apk");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        return apkDir;
    }
}
