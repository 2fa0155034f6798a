/*
 * Sends screen views and categorised events through the tracker from NewsApplication.getTracker(),
 * with every public event method funnelling into trackEvent under a fixed category string. Both
 * paths return early without sending anything when LocalizationConfig reports cloud testing
 * enabled. Screen views also carry campaign parameters built once from the configured UTM source
 * and cached in a static field for the rest of the process.
 */
package io.topstory.news.util;

import android.text.TextUtils;

import com.lorsania.util.Log;
import com.google.android.gms.analytics.HitBuilders;

import io.topstory.news.NewsApplication;

/**
 * Sends screen views and events to Google Analytics.
 */
public class TrackUtil {

    /**
     * Three states: null means not yet built, empty means no UTM source was configured so no
     * campaign data is attached, anything else is the built referrer URL.
     */
    private static String campaignUrl = null;

    public static void trackScreen(String screenName) {
        // While cloud testing is on, neither the screen name nor campaign data reaches the
        // tracker.
        if (LocalizationConfig.getInstance().isCloudTestEnabled()) {
            Log.d("TrackUtil_UserPath", "Flurry is disable while track screenName:%s", screenName);
            return;
        }

        Log.d("TrackUtil_UserPath", "Track screenName:%s", screenName);
        com.google.android.gms.analytics.Tracker tracker = NewsApplication.getTracker();
        tracker.setScreenName(screenName);

        // Built only on the first screen view; a UTM source that changes later is not picked up
        // until the process restarts.
        if (campaignUrl == null) {
            String sourceParam = LocalizationConfig.getInstance().getUtmSource();
            if (TextUtils.isEmpty(sourceParam)) {
                campaignUrl = "";
            }
            else {
                campaignUrl = "http://examplestore.com/index.html?referrer=utm_source%3Dutmsource%26utm_medium%3Dapp";
                // Only the placeholder token is replaced; the encoded utm_source key contains an
                // underscore and is left alone. For a source of abc the referrer part becomes
                // utm_source%3Dabc%26utm_medium%3Dapp.
                campaignUrl = campaignUrl.replace("utmsource", sourceParam);
            }
        }

        Log.d("TrackUtil", "sCampaignUrl = %s", campaignUrl);

        HitBuilders.ScreenViewBuilder screenViewBuilder= new HitBuilders.ScreenViewBuilder();
        // An empty campaignUrl skips campaign params, so the hit still goes out, just without
        // attribution.
        if (!TextUtils.isEmpty(campaignUrl)) {
            screenViewBuilder.setCampaignParamsFromUrl(campaignUrl);
        }
        tracker.send(screenViewBuilder.build());
    }

    /**
     * Single exit point for all the category helpers below; label may be null, as several callers
     * pass.
     */
    private static void trackEvent(String category, String action, String label) {
        if (LocalizationConfig.getInstance().isCloudTestEnabled()) {
            Log.d("TrackUtil", "Flurry is disable while track category:%s, action:%s, label:%s", category, action, label);
            return;
        }

        Log.d("TrackUtil", "Track category:%s, action:%s, label:%s", category, action, label);

        com.google.android.gms.analytics.Tracker tracker = NewsApplication.getTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(category, action);
        eventBuilder.setLabel(label);
        tracker.send(eventBuilder.build());
    }

    public static void trackVideo(String action, String label) {
        trackEvent("video", action, label);
    }

    public static void trackLaunch(String action, String label) {
        trackEvent("launch", action, label);
    }

    public static void trackSplash(String action, String label) {
        trackEvent("splash", action, label);
    }

    public static void trackStatus(String action, String label) {
        trackEvent("status", action, label);
    }

    public static void trackPopupWindow(String action, String label) {
        trackEvent("popup_window", action, label);
    }

    public static void trackSwitch(String action, boolean enable) {
        // The boolean becomes the label string open or close.
        trackEvent("switch", action, enable ? "open" : "close");
    }

    public static void trackSetting(String action, String label) {
        trackEvent("setting", action, label);
    }

    public static void trackSearch(String action, String label) {
        trackEvent("search", action, label);
    }

    public static void trackSubscription(String action, String label) {
        trackEvent("subscription", action, label);
    }

    public static void trackMe(String action, String label) {
        trackEvent("me", action, label);
    }

    public static void trackUninterested(String action, String label) {
        trackEvent("uninterested", action, label);
    }

    public static void trackInterestSelection(String action, String label) {
        trackEvent("interest_selection", action, label);
    }

    public static void trackClick(String label) {
        // Clicks are logged under the detail category with action click.
        trackDetail("click", label);
    }

    public static void trackDetail(String action, String label) {
        trackEvent("detail", action, label);
    }

    public static void trackRateGuide(String action, String message, int like) {
        // The label joins message and rating, e.g. message good with like 5 gives good_5.
        trackEvent("rate_guide", action, message + "_" + like);
    }

    public static void trackAccount(String action, String label) {
        trackEvent("account", action, label);
    }

    public static void trackAccountResult(String action, String result, String label) {
        // Same account category as trackAccount, with result and label joined by an underscore.
        trackEvent("account", action, result + "_" + label);
    }

    public static void trackError(String name, String errorMessage) {
        trackEvent("error", name, errorMessage);
    }

    public static void trackShare(String action, String label) {
        trackEvent("share", action, label);
    }

    public static void trackDiscovery(String id, String title) {
        trackEvent("discovery", id, title);
    }

    public static void trackTopic(String topic) {
        // The topic becomes the action and no label is sent; the edit_category click and enter
        // helpers below follow the same pattern.
        trackEvent("topic", topic, null);
    }

    public static void trackReport(String action, String title) {
        trackEvent("report", action, title);
    }

    public static void trackEditCategoryClick() {
        trackEvent("edit_category", "click", null);
    }

    public static void trackEditCategoryEnter() {
        trackEvent("edit_category", "enter", null);
    }

    public static void trackEditCategoryEdit(String channels) {
        trackEvent("edit_category", "edit", channels);
    }

    public static void trackLocalNews(String city, String count) {
        trackEvent("local_news", city, count);
    }

    public static void trackAdmobShow(String id) {
        // These use the capitalised Admob category, separate from the ads category used by
        // trackAds.
        trackEvent("Admob", "show", id);
    }

    public static void trackAdmobRequest(String id) {
        trackEvent("Admob", "requestad", id);
    }

    public static void trackAdmob(String action, String id) {
        trackEvent("Admob", action, id);
    }

    public static void trackAds(String action, String id) {
        trackEvent("ads", action, id);
    }

    public static void trackNoAdsClose(String id) {
        trackEvent("no_ads", "click_colse", id);
    }

    public static void trackNoAdsShow() {
        // Fixed action and label; only the close variant takes an id.
        trackEvent("no_ads", "show", "setting");
    }

    public static void trackVipOpenPop(String package_name) {
        // In the vip helpers the single argument becomes the action and the label is null, except
        // trackVipPay, which sends status as the label.
        trackEvent("vip_open_pop", package_name, null);
    }

    public static void trackVipBuyList(String source) {
        trackEvent("vip_buy_list", source, null);
    }

    public static void trackVipRenew() {
        trackEvent("vip_renew", "click_renewnow", null);
    }

    public static void trackVipExpireRemindPop(String type) {
        trackEvent("vip_expire_remind_pop", type, null);
    }

    public static void trackVipRenewPop(String button) {
        trackEvent("vip_renew_pop", button, null);
    }

    public static void trackVipPay(String package_name, String status) {
        trackEvent("vip_pay", package_name, status);
    }
}
