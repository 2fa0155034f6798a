/*
 * Supplies the push-service client library with this app's identity, device ids, locale, host URLs
 * and event-tracking hook by overriding AppConfig. Each getter reads its value fresh on every call
 * from AppEnvironment, AppContext string resources, HostConfig or NewsUtil, so a changed host or
 * setting is picked up without restarting. The push platform is fixed to CometD, and both server
 * addresses are built by filling a host name from HostConfig into a URL template.
 */
package io.topstory.news;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.annotation.KeepAll;
import com.lorsania.push.gcm.webservice.AppConfig;
import com.lorsania.push.gcm.webservice.PushPlatform;

import io.topstory.news.config2.HostConfig;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.StatsHelper;
import io.topstory.news.util.EventPriority;
import io.topstory.news.util.Tracker.DefaultTracker;

@KeepAll
public class GcmPushServiceConfig extends AppConfig {
    private static final String TEST_API_URL = "http://203.0.113.10/api/v1/notification";
    private static final String PUSH_SERVICE_COMETD_URL = "http://%s/cometd";

    @Override
    public String getClientId() {
        // The base id is the device's unique id; a resource suffix, when present, makes it
        // distinct per build.
        String clientId = AppEnvironment.getInstance().getUniqueId();
        String suffix = AppContext.getInstance().getString(AppResources.string.cometd_client_id_suffix);
        // Only a non-empty suffix is appended, so unique id "abc" with suffix "-x" gives "abc-x",
        // while an empty or null suffix leaves "abc" unchanged.
        if (!TextUtils.isEmpty(suffix)) {
            clientId += suffix;
        }
        return clientId;
    }

    @Override
    public String getAndroidIdHash() {
        return AppEnvironment.getInstance().getHashedDeviceId();
    }

    @Override
    public boolean isTalsalinInitialized() {
        return StatsHelper.isInitialized();
    }

    @Override
    public void trackEvent(String category, String action, String label, boolean critical) {
        // The library's boolean flag maps onto just two tracker priorities: true gives Critical
        // and false gives Normal.
        DefaultTracker.trackEvent(category, action, label, critical ? EventPriority.Critical : EventPriority.Normal);
    }

    @Override
    public String getAppId() {
        return AppContext.getInstance().getString(AppResources.string.push_app_id);
    }

    @Override
    public String getAppKey() {
        return AppContext.getInstance().getString(AppResources.string.push_app_key);
    }

    @Override
    public Uri getPushApiBaseUri() {
        // The push_api_url string resource is itself a format template whose placeholder receives
        // the "pushApiHost" host; the resulting text is parsed into a Uri as is.
        return Uri.parse(String.format(AppContext.getInstance().getString(AppResources.string.push_api_url), HostConfig.getInstance().getHost("pushApiHost")));
    }

    @Override
    public PushPlatform getPlatform() {
        return PushPlatform.COMETD;
    }

    @Override
    public String getAppPackageName() {
        return AppContext.getInstance().getPackageName();
    }

    @Override
    public String getAppVersionName() {
        return AppEnvironment.getInstance().getVersionName();
    }

    @Override
    public int getAppVersionCode() {
        return AppEnvironment.getInstance().getVersionCode();
    }

    @Override
    public String getAppChannel() {
        // The channel comes from the environment's client id, which is a different value from the
        // unique id used by getClientId.
        return AppEnvironment.getInstance().getClientId();
    }

    @Override
    public String getLocale() {
        return NewsUtil.getLocale().toString();
    }

    @Override
    public int getApplicationIconId() {
        return AppResources.drawable.news_basic;
    }

    @Override
    public boolean isPushNotificationEnabled() {
        return AppEnvironment.getInstance().isSettingEnabled();
    }

    @Override
    public String getWeatherLocale() {
        // No weather locale is supplied; the empty string is returned on every call.
        return "";
    }

    @Override
    public String getPushServiceCometdUrl() {
        return String.format(PUSH_SERVICE_COMETD_URL, HostConfig.getInstance().getHost("pushServiceCometdHost"));
    }
}
