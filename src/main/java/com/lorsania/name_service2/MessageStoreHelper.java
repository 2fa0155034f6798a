package com.lorsania.name_service2;

import android.content.Context;

import com.lorsania.push.gcm.model.PushStore;
import com.lorsania.push.gcm.webservice.AppConfig;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

/**
 * Help to update and check the data in MessageStore.
 */
public class MessageStoreHelper {
    private PushStore messageStore;
    private AppConfig config;

    /**
     * @param context
     */
    public MessageStoreHelper(Context context) {
        if (context == null) {
            // Fails fast because both the store and the config depend on the context.
            throw new IllegalArgumentException("MessageStoreHelper: context is null!");
        }
        messageStore = PushManager.getMessageStore(context);
        config = PushManager.getConfig(context);
    }

    /**
     * Update the app's version code and the locale from the config to the message store.
     * 
     */
    void updateStoredState() {
        // Writes only version and locale. Weather locale and the last update time are not stored
        // here.
        int versionCode = config.getAppVersionCode();
        messageStore.setAppVersionCode(versionCode);

        String locale = config.getLocale();
        messageStore.setLocale(locale);
    }

    boolean hasUserId() {
        String userId = messageStore.getPushUserId();
        Log.d("MessageStoreHelper", "push user id: %s", userId);

        // A whitespace-only id counts as no id.
        return !StringUtils.isBlank(userId);
    }

    /**
     * @return True if the version, weather locale or locale changed, or the update interval has elapsed.
     */
    boolean needsUpdate() {
        // Checks short-circuit, so once one is true the later checks and their logs are skipped.
        if (versionChanged() || weatherLocaleChanged() || localeChanged()) {
            return true;
        }

        long lastUpdateTime = messageStore.getLastUpdateTime();
        long updateInterval = messageStore.getUpdateInterval();

        Log.d("MessageStoreHelper", "last update time: %s", lastUpdateTime);
        Log.d("MessageStoreHelper", "update interval time: %s", updateInterval);

        // Times are in milliseconds and the comparison is strict. With last 1,000,000 and interval
        // 3,600,000, an update is needed once now passes 4,600,000.
        if (System.currentTimeMillis() - lastUpdateTime > updateInterval) {
            Log.d("MessageStoreHelper", "need update due to timeup");
            return true;
        }
        return false;
    }

    /**
     * @return True if app's version changes since last update.
     */
    boolean versionChanged() {
        int oldVersion = messageStore.getAppVersionCode();
        Log.d("MessageStoreHelper", "previous appVersion: %s", oldVersion);

        int newVersion = config.getAppVersionCode();
        Log.d("MessageStoreHelper", "current appVersion: %s", newVersion);

        if (newVersion != oldVersion) {
            Log.d("MessageStoreHelper", "need update due to version update");
            return true;
        }

        return false;
    }

    /**
     * @return True if weather locale changes since last update
     */
    private boolean weatherLocaleChanged() {
        // Only this check guards against a null store or config; the other checks use them
        // directly.
        if (messageStore != null) {
            String oldWeatherLocale = messageStore.getWeatherLocale();
            Log.d("MessageStoreHelper", "previous weather locale: %s", oldWeatherLocale);

            if (config != null) {
                String newWeatherLocale = config.getWeatherLocale();
                Log.d("MessageStoreHelper", "current weather locale: %s", newWeatherLocale);

                if (!StringUtils.equalsIgnoreCase2(oldWeatherLocale, newWeatherLocale)) {
                    Log.d("MessageStoreHelper", "need update due to weather locale update");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return True if locale changes since last update.
     */
    boolean localeChanged() {
        String oldLocale = messageStore.getLocale();
        Log.d("MessageStoreHelper", "previous locale: %s", oldLocale);

        String newLocale = config.getLocale();
        Log.d("MessageStoreHelper", "current locale: %s", newLocale);

        if (!StringUtils.equalsIgnoreCase2(oldLocale, newLocale)) {
            Log.d("MessageStoreHelper", "need update due to locale update");
            return true;
        }

        return false;
    }

    /**
     * @return User Id related to current deviceId.
     */
    String getUserId() {
        return messageStore.getPushUserId();
    }

}
