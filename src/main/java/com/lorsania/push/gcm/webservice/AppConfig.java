/*
 * Defines the settings and hooks that the push code gets from the host app through
 * PushManager.getConfig. These cover identity, locale, version, icon, the push endpoints, whether
 * Talsalin is initialized, whether push is enabled, and an analytics callback.
 */
package com.lorsania.push.gcm.webservice;

import android.net.Uri;

public abstract class AppConfig {
    public static final boolean DEBUG_CONFIG = false;

    public abstract PushPlatform getPlatform();

    public abstract String getLocale();

    public abstract String getWeatherLocale();

    public abstract String getAndroidIdHash();

    public abstract String getClientId();

    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract String getAppVersionName();

    public abstract int getAppVersionCode();

    public abstract String getAppChannel();

    public abstract String getAppPackageName();

    public abstract int getApplicationIconId();

    public abstract Uri getPushApiBaseUri();

    public abstract String getPushServiceCometdUrl();


    /**
     * @return whether Talsalin is initialized.
     */
    public abstract boolean isTalsalinInitialized();

    /**
     * 是否启用推送
     */
    public abstract boolean isPushNotificationEnabled();

    /**
     * GcmPushTracker routes every analytics event here and always passes instant as true.
     */
    public abstract void trackEvent(String category, String action, String label, boolean instant);

}
