/*
 * Turns app actions into analytics events made of category, action and label, all sent through the
 * private trackEvent. That method logs each event twice and forwards it to Tracker.DefaultTracker.
 * Most public methods fix the category and action and pass a caller string or a constant as the
 * label. A few derive the label: they bucket durations with formatDurationBucket, cap counts at
 * 10+, join two strings with a bar, or read counters from preferences or the news database.
 * trackInstalledApps reports listed installed packages and stops once a preference flag has been
 * set.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.discovery.model.DiscoveryCard;

import java.util.Iterator;
import java.util.List;

public class TrackHelper {

    /**
     * Single exit point for every event in this class. It writes the same format to the debug log
     * and to Logger, then passes the three strings to the tracker as they are, so null and empty
     * labels go out as given.
     */
    private static void trackEvent(String type, String name, String message) {
        logTrack("TrackHelper", "Track category:%s, action:%s, label:%s", type, name, message);
        Tracker.DefaultTracker.trackEvent(type, name, message);
    }

    /**
     * Sends one format string and argument list both to Log.d under the given tag and to
     * Logger.log, which takes no tag.
     */
    private static void logTrack(String tag, String format, Object... args) {
        Log.d(tag, format, args);
        Logger.log(format, args);
    }

    /**
     * Nothing is sent unless a referrer is present. The action falls back from oem to refererMid
     * to the fixed name other_channel; for example, an empty oem with refererMid abc sends action
     * abc.
     */
    public static void trackReferrer(String oem, String refererMid, String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            if (TextUtils.isEmpty(oem)) {
                if (!TextUtils.isEmpty(refererMid)) {
                    oem = refererMid;
                } else {
                    oem = "other_channel";
                }
            }
            trackEvent("referrer", oem, referrer);
        }
    }

    /**
     * The place where the search started becomes the action and the search word becomes the label.
     */
    public static void trackSearch(String place, String word) {
        trackEvent("search", place, word);
    }

    /**
     * Sends one discovery event for each card that is non-null and has a banner, labelled with the
     * banner title. A null list sends nothing, and null elements are skipped.
     */
    public static void trackBannerShows(List<DiscoveryCard> flowItems) {
        if (flowItems != null) {
            Iterator<DiscoveryCard> iter = flowItems.iterator();
            while (iter.hasNext()) {
                DiscoveryCard card = iter.next();
                if (card != null && card.hasBanner()) {
                    trackDiscovery("banner2_show", card.getBanner().getTitle());
                }
            }
        }
    }

    public static void trackEnterCommentList(String url) {
        trackEvent("comments", "enter_comment_list", url);
    }

    public static void trackEnterComment(String url) {
        trackEvent("comments", "enter_comment", url);
    }

    public static void trackLoadMoreComments() {
        trackEvent("comments", "load_more_comments", "");
    }

    public static void trackLikeComment() {
        trackEvent("comments", "like_comment", "");
    }

    public static void trackClickPost(String url) {
        trackEvent("comments", "click_post", url);
    }

    /**
     * Called by trackBannerShows as well as directly; first becomes the action and second the
     * label under the discovery category.
     */
    public static void trackDiscovery(String first, String second) {
        trackEvent("discovery", first, second);
    }

    public static void trackLocale(String locale) {
        trackEvent("launch", "locale", locale);
    }

    /**
     * The gap is reported only as a range label from formatDurationBucket, so 450 becomes 301-600.
     */
    public static void trackLoadNewslist(long gap) {
        trackEvent("newslist", "load_newslist", formatDurationBucket(gap));
    }

    /**
     * The label joins category and title with a bar; because of string concatenation, a null part
     * appears as the text null.
     */
    public static void trackClickNewsItem(String category, String title) {
        trackEvent("newslist", "click_newsitem", category + "|" + title);
    }

    /**
     * Shares the refresh_newslist action with trackRefreshNewslistOnly and trackRefreshNothing,
     * which send a single type or the label refresh_nothing instead of the category and title
     * pair.
     */
    public static void trackRefreshNewslist(String category, String title) {
        trackEvent("newslist", "refresh_newslist", category + "|" + title);
    }

    public static void trackGuide(String pager, String action) {
        trackEvent("guide", pager, action);
    }

    /**
     * Tab changes in the news list go under newslist, while trackManageChangeTab sends its tab
     * changes under subscription with the action manage_change_tab.
     */
    public static void trackChangeTab(String tab) {
        trackEvent("newslist", "change_tab", tab);
    }

    /**
     * Counts above 10 collapse into the single label 10+, so 7 stays 7 and 25 becomes 10+. This is
     * the same rule as formatCountLabel, written inline.
     */
    public static void trackNewslistCount(String refreshType, int count) {

        String label = String.valueOf(count);
        if (count > 10) {
            label = "10+";
        }

        trackEvent("newslist", refreshType, label);
    }

    /**
     * The flag chooses the action, and the label is always click.
     */
    public static void trackFunnyLike(boolean like) {
        String name = "funny_dislike";
        if (like) {
            name = "funny_like";
        }
        trackEvent("newslist", name, "click");
    }

    public static void trackChangeThemeMode(String mode) {
        trackEvent("topmenu", "change_thememode", mode);
    }

    /**
     * Sends a null label. Several other fixed events below do the same, such as the widget add and
     * remove, topic click and detail more-news methods.
     */
    public static void trackEditCategoryClick() {
        trackEvent("edit_category", "click", null);
    }

    public static void trackEditCategoryEnter() {
        trackEvent("edit_category", "enter", null);
    }

    public static void trackEditCategoryEdit(String value) {
        trackEvent("edit_category", "edit", value);
    }

    public static void trackFavoritesClick() {
        trackEvent("leftmenu", "favorites", "click");
    }

    public static void trackSendFeedback() {
        trackEvent("leftmenu", "send_feedback", "click");
    }

    public static void trackRateAppClick() {
        trackEvent("leftmenu", "rate_app", "click");
    }

    /**
     * The rate_app family keeps the same category and action and varies only the label, so each
     * step of the rating flow is reported as a separate label.
     */
    public static void trackRateAppHappy() {
        trackEvent("leftmenu", "rate_app", "happy_face");
    }

    public static void trackRateAppCry() {
        trackEvent("leftmenu", "rate_app", "cry_face");
    }

    public static void trackRateAppClose() {
        trackEvent("leftmenu", "rate_app", "close");
    }

    public static void trackRateAppGooglePlay() {
        trackEvent("leftmenu", "rate_app", "enter_googleplay");
    }

    public static void trackRateAppMarket() {
        trackEvent("leftmenu", "rate_app", "enter_market");
    }

    public static void trackFollowUs(String target) {
        trackEvent("leftmenu", "follow_us", target);
    }

    public static void trackSettingsClick() {
        trackEvent("leftmenu", "settings", "click");
    }

    public static void trackPushSwitch(String status) {
        trackEvent("settings", "push_switch", status);
    }

    public static void trackExitSwitch(String status) {
        trackEvent("settings", "exit_switch", status);
    }

    public static void trackPushSoundSwitch(String status) {
        trackEvent("settings", "push_sound_switch", status);
    }

    public static void trackNoPictureStatus(String status) {
        trackEvent("status", "no_picture", status);
    }

    public static void trackExit(String result, String cost) {
        trackEvent("exit", result, cost);
    }

    public static void trackCheckUpdateClick() {
        trackEvent("settings", "check_update", "click");
    }

    public static void trackCheckUpdateGooglePlay() {
        trackEvent("settings", "check_update", "enter_googleplay");
    }

    public static void trackCheckUpdateMarket() {
        trackEvent("settings", "check_update", "enter_market");
    }

    public static void trackEditionClick() {
        trackEvent("settings", "edition", "click");
    }

    public static void trackEdition(String edition) {
        trackEvent("settings", "edition", edition);
    }

    public static void trackDetailFavorites() {
        trackEvent("detail", "favorites", "click");
    }

    public static void trackDetailRelevance() {
        trackEvent("detail", "relevance", "click");
    }

    public static void trackClickMoreNews() {
        trackEvent("detail", "click_morenews", null);
    }

    public static void trackLoadMoreNews() {
        trackEvent("detail", "load_morenews", null);
    }

    public static void trackDetailFold(String topicBox) {
        trackEvent("detail", "fold", topicBox);
    }

    /**
     * The time string is sent as given, without the duration buckets that trackLoadTime applies.
     */
    public static void trackDetailBack(String time) {
        trackEvent("detail", "detail_back", time);
    }

    /**
     * Like trackFunnyLike, except that the action itself is like or dislike, with the constant
     * label click under the detail category.
     */
    public static void trackDetailLike(boolean like) {
        String action = "dislike";
        if (like) {
            action = "like";
        }
        trackEvent("detail", action, "click");
    }

    /**
     * Uses the same duration buckets as trackLoadNewslist; type becomes the action, so each load
     * type gets its own set of range labels.
     */
    public static void trackLoadTime(String type, long time) {
        trackEvent("load_time", type, formatDurationBucket(time));
    }

    public static void trackFontSizeClick(String size) {
        trackEvent("font_size", "click", size);
    }

    public static void trackFontSizeChoose(String size) {
        trackEvent("font_size", "choose", size);
    }

    public static void trackShareClick(String type) {
        trackEvent("share", "click", type);
    }

    public static void trackShareChoose(String app) {
        trackEvent("share", "choose", app);
    }

    /**
     * Widget add and remove events carry no label, while trackWidgetLaunch sends the launched item
     * as the label.
     */
    public static void trackWidgetAdd() {
        trackEvent("widget", "widget_add", null);
    }

    public static void trackWidgetRemove() {
        trackEvent("widget", "widget_remove", null);
    }

    public static void trackWidgetLaunch(String item) {
        trackEvent("widget", "widget_launch", item);
    }

    public static void trackSchedulePushClick(String url) {
        trackEvent("push", "schedule_push_click", url);
    }

    public static void trackPushReceived(String url) {
        trackEvent("parse_push", "received", url);
    }

    public static void trackParsePushClick(String url) {
        trackEvent("parse_push", "click", url);
    }

    /**
     * trackPushReceived and trackParsePushClick use fixed actions under parse_push; this method
     * lets the caller choose both action and label.
     */
    public static void trackParsePush(String action, String status) {
        trackEvent("parse_push", action, status);
    }

    public static void trackAddToHomescreen() {
        trackEvent("subscription", "add_to_homescreen", "click");
    }

    /**
     * Filed under the share category rather than subscription, with the fixed label
     * in_subscription, so it appears beside the events from trackShareClick.
     */
    public static void trackShareInSubscription() {
        trackEvent("share", "click", "in_subscription");
    }

    public static void trackSubscriptionLoadApp() {
        trackEvent("subscription", "load_app", "click");
    }

    public static void trackSubscriptionClick(String clicked) {
        trackEvent("subscription", "click", clicked);
    }

    public static void trackSubscriptionSort() {
        trackEvent("subscription", "sort", null);
    }

    /**
     * General form for subscription events, where the caller supplies the action and the channel
     * label; trackSubscriptionEvent below has the same shape.
     */
    public static void trackSubscription(String action, String channel) {
        trackEvent("subscription", action, channel);
    }

    public static void trackManageChangeTab(String source) {
        trackEvent("subscription", "manage_change_tab", source);
    }

    public static void trackCannotAddMore() {
        trackEvent("subscription", "cannot_add_more", "show");
    }

    public static void trackEnterFromDetail(String result) {
        trackEvent("subscription", "enter_from_detail", result);
    }

    public static void trackGsfNotExists() {
        trackEvent("account", "gsf_not_exists", null);
    }

    //////////////////
    // account
    //////////////////
    public static void trackSignIn() {
        trackEvent("account", "sign_in", "click");
    }

    public static void trackSignOut() {
        trackEvent("account", "sign_out", "click");
    }

    /**
     * The caller's action is paired with click here and with success in trackAccountSuccess, so
     * one action name records both stages.
     */
    public static void trackAccountClick(String action) {
        trackEvent("account", action, "click");
    }

    public static void trackAccountSuccess(String action) {
        trackEvent("account", action, "success");
    }

    /**
     * Uses check_update as the category, with the result as the action and an empty label. The
     * settings methods above use check_update as the action instead.
     */
    public static void trackCheckUpdate(String result) {
        trackEvent("check_update", result, "");
    }

    public static void trackAccountError(String action, String msg) {
        // The label is error, a bar, then the message, so a null message yields error|null.
        trackEvent("account", action, "error" + "|" + msg);
    }

    public static void trackRateGuideShow() {
        // The three rate guide methods add the stored rate_helper_showed_count to their label
        // through rateShowedLabel; with that value at 3, this event's label is show_3.
        trackEvent("rate_guide", "show", rateShowedLabel("show"));
    }

    public static void trackRateGuideOk() {
        trackEvent("rate_guide", "click", rateShowedLabel("ok"));
    }

    public static void trackRateGuideClose() {
        trackEvent("rate_guide", "click", rateShowedLabel("close"));
    }

    public static void  trackBottomChoose(String boxGap) {
        trackEvent("share", "bottom_choose", boxGap);
    }

    /**
     * Maps a duration to one of seven range labels. Each range includes its upper bound, so 300
     * gives 0-300, 301 gives 301-600 and 5001 gives 5000+. Values of 300 or less, including
     * negatives, keep the default 0-300. The unit is whatever the caller passes.
     */
    private static String formatDurationBucket(long duration) {
        String label = "0-300";
        if (duration > 300 && duration <= 600) {
            label = "301-600";
        } else if (duration > 600 && duration <= 1000) {
            label = "601-1000";
        } else if (duration > 1000 && duration <= 2000) {
            label = "1001-2000";
        } else if (duration > 2000 && duration <= 3000) {
            label = "2001-3000";
        } else if (duration > 3000 && duration <= 5000) {
            label = "3001-5000";
        } else if (duration > 5000) {
            label = "5000+";
        }
        return label;
    }

    /**
     * The duration arrives as text and is sent as it is, with no bucketing.
     */
    public static void trackSplashClick(String duration) {
        trackEvent("splash", "click", duration);
    }

    public static void trackSplashSkip(String duration) {
        trackEvent("splash", "skip", duration);
    }

    public static void trackBottomBar(String target) {
        trackEvent("bottom_bar", target, "click");
    }

    /**
     * Package names checked by trackInstalledApps and reported under the action browser_app. Array
     * order sets the order of the events.
     */
    private static String[] browserPackages = new String[]{
            "com.UCMobile.intl",
            "com.yandex.browser",
            "com.opera.mini.native",
            "com.opera.browser",
            "com.android.chrome",
            "com.ksmobile.cb",
            "com.uc.browser.en",
            "org.mozilla.firefox",
            "com.uc.browser.hd",
            "com.apusapps.browser",
            "mobi.mgeek.TunnyBrowser",
            "com.cloudmosa.puffinFree",
            "com.orbitum.browser",
            "com.opera.mini.native.beta",
            "com.dolphin.browser.express.web",
            "org.easyweb.browser"
    };

    /**
     * Package names reported under the action news_app by trackInstalledApps.
     */
    private static String[] newsPackages = new String[]{
            "anews.com",
            "ru.ntv.client",
            "ru.mail.mailnews",
            "com.ipspirates.ort",
            "com.google.android.apps.magazines",
            "ru.rian.reader",
            "ru.lifehacker.app",
            "com.rt.mobile.english",
            "com.thlabs.myata",
            "ru.woman",
            "com.google.android.apps.genie.geniewidget",
            "com.amberfog.reader",
            "flipboard.app",
            "com.digitala.vesti",
            "com.dyussebayev.lenta",
            "ru.rbc.news.starter",
            "ru.mail.games",
            "com.k12andriod.hellcats",
            "bbc.mobile.news.ww",
            "ru.innoros.app",
            "io.meduza.android",
            "ru.txtme.m24ru",
            "ru.habrahabr",
            "com.k12andriod.hahanew",
            "ru.surf.android.main",
            "com.sakh.app",
            "com.bigpicture",
            "com.mobilesrepublic.appy",
            "ru.i10.androidinsidermaterial",
            "ru.rambler.news",
            "ru.ngs.news",
            "com.rg.android.newspaper.main",
            "ru.hinews",
            "com.idealnaya.ag",
            "io.topstory.news"
    };

    /**
     * Package names reported under the action store_app by trackInstalledApps.
     */
    private static String[] storePackages = new String[]{
            "com.sec.android.app.samsungapps",
            "com.yandex.store"
    };

    /**
     * Package names reported under the action social_app by trackInstalledApps.
     */
    private static String[] socialPackages = new String[]{
            "com.vkontakte.android",
            "com.facebook.katana",
            "ru.ok.android"
    };

    /**
     * Package names reported under the action clean_app by trackInstalledApps.
     */
    private static String[] cleanPackages = new String[]{
            "com.drweb",
            "com.dianxinos.dxbs",
            "com.ijinshan.kbatterydoctor_en",
            "ru.yota.android",
            "com.dianxinos.optimizer.duplay",
            "com.cleanmaster.mguard",
            "com.qihoo.security",
            "com.cleanmaster.security",
            "com.avast.android.mobilesecurity",
            "com.kms.free",
            "com.piriform.ccleaner",
            "com.qihoo.security.lite",
            "com.drweb.pro",
            "com.vodafone.selfservis",
            "com.ttech.android.onlineislem"
    };

    /**
     * Checks each listed package with NewsUtil.isPackageInstalled and sends one app_installed
     * event per installed package, grouped array by array. The flag is written only after all five
     * loops finish, so an exception during the scan leaves it unset and the whole scan repeats on
     * a later call.
     */
    public static void trackInstalledApps(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Once installed_app_tracked is true, later calls return without checking any package.
        boolean tracked = sp.getBoolean("installed_app_tracked", false);
        if (!tracked) {
            for (String packageName : browserPackages) {
                if (NewsUtil.isPackageInstalled(context, packageName)) {
                    trackEvent("app_installed", "browser_app", packageName);
                }
            }

            for (String packageName : newsPackages) {
                if (NewsUtil.isPackageInstalled(context, packageName)) {
                    trackEvent("app_installed", "news_app", packageName);
                }
            }

            for (String packageName : storePackages) {
                if (NewsUtil.isPackageInstalled(context, packageName)) {
                    trackEvent("app_installed", "store_app", packageName);
                }
            }

            for (String packageName : socialPackages) {
                if (NewsUtil.isPackageInstalled(context, packageName)) {
                    trackEvent("app_installed", "social_app", packageName);
                }
            }

            for (String packageName : cleanPackages) {
                if (NewsUtil.isPackageInstalled(context, packageName)) {
                    trackEvent("app_installed", "clean_app", packageName);
                }
            }

            // commit writes the flag synchronously, so it is stored before the method returns.
            sp.edit().putBoolean("installed_app_tracked", true).commit();
        }
    }

    public static void trackError(String action, String detail) {
        trackEvent("error", action, detail);
    }

    public static void trackUninterested(String type, String detail) {
        trackEvent("unintersted", type, detail);
    }

    public static void trackRefreshNewslistOnly(String type) {
        trackEvent("newslist", "refresh_newslist", type);
    }

    public static void trackRefreshNothing() {
        trackEvent("newslist", "refresh_newslist", "refresh_nothing");
    }

    public static void trackSubscriptionGuideShow() {
        trackEvent("subscription", "subscription_guide", "show");
    }

    public static void trackSubscriptionGuideEnter() {
        trackEvent("subscription", "subscription_guide", "enter");
    }

    public static void trackSubscriptionGuideOk() {
        trackEvent("subscription", "subscription_guide", "ok");
    }

    public static void trackSubscriptionVisit() {
        // Queries the news database for the subscription count at the time of the call. The count
        // is sent as a plain number, without the 10+ cap used elsewhere.
        int count = NewsDbManager.getInstance().getSubscriptionCount(AppContext.getInstance());
        trackEvent("subscription", "subscription_visit", String.valueOf(count));
    }

    public static void trackSubscriptionMynewsVisit() {
        trackEvent("subscription", "subscription_mynews", "visit");
    }

    public static void trackSubscriptionMynewsClick() {
        trackEvent("subscription", "subscription_mynews", "click");
    }

    public static void trackSubscriptionMynews(String key) {
        trackEvent("subscription", "subscription_mynews", key);
    }

    /**
     * Reads rate_helper_showed_count from the default preferences, with 0 as the default, so
     * before any value is stored the label ends in _0, for example ok_0.
     */
    private static String rateShowedLabel(String label) {
        return label + "_" + PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).getInt("rate_helper_showed_count", 0);
    }

    public static void trackSubscriptionEvent(String label, String key) {
        trackEvent("subscription", label, key);
    }

    public static void trackClickCategoryHotNews() {
        trackEvent("detail", "click_category_hotnews", null);
    }

    public static void trackClickCategoryMore() {
        trackEvent("detail", "click_category_more", null);
    }

    public static void trackSingleCategoryNewslist(String action) {
        trackEvent("single_category_newslist", action, null);
    }

    public static void trackRelatedSubscriptionShow(String action) {
        trackEvent("detail", "related_subscription_show", action);
    }

    public static void trackSourceDetail(String action, String origin) {
        trackEvent("source_detail", action, origin);
    }

    /**
     * Returns the count as text, or 10+ when it is above 10. A count of 10 stays 10, and negatives
     * pass through as written, for example -1.
     */
    public static String formatCountLabel(int count) {
        String label = String.valueOf(count);
        if (count > 10) {
            label = "10+";
        }

        return label;
    }

    public static void trackRecommendSubscription(String category) {
        trackEvent("newslist", "recommend_subscription", category);
    }

    public static void trackTopicClick() {
        trackEvent("topic", "click", null);
    }

    public static void trackTopicEnter() {
        trackEvent("topic", "enter", "recommend");
    }

    public static void trackTopicNewsClick() {
        trackEvent("topic", "news", "click");
    }

    /**
     * Image load events share the image_load category. The ratio and url methods fix the action,
     * while trackImageLoad leaves both action and label to the caller.
     */
    public static void trackImageRatio(String ratio) {
        trackEvent("image_load", "ratio", ratio);
    }

    public static void trackImageUrl(String url) {
        trackEvent("image_load", "url", url);
    }

    public static void trackImageLoad(String category, String key) {
        trackEvent("image_load", category, key);
    }

    /**
     * Maps the flag to the strings true and false; trackNativeWebpLoss does the same under the
     * action native_webp_loss.
     */
    public static void trackNativeWebp(boolean lossy) {
        String label = "true";
        if (!lossy) {
            label = "false";
        }

        trackEvent("image_load", "native_webp", label);
    }

    public static void trackNativeWebpLoss(boolean lossless) {
        String label = "true";
        if (!lossless) {
            label = "false";
        }

        trackEvent("image_load", "native_webp_loss", label);
    }

    /**
     * From here on, most methods take both action and label from the caller and fix only the
     * category.
     */
    public static void trackNewslistEvent(String category, String action) {
        trackEvent("newslist", category, action);
    }

    public static void trackVideo(String category, String action) {
        trackEvent("video", category, action);
    }

    public static void trackSubcategory(String category, String action) {
        trackEvent("subcategory", category, action);
    }

    public static void trackWeather(String category, String scheme) {
        trackEvent("weather", category, scheme);
    }

    /**
     * The category is exchange rate, with a space, while the other categories in this class use
     * underscores or single words.
     */
    public static void trackExchangeRate(String category, String scheme) {
        trackEvent("exchange rate", category, scheme);
    }

    public static void trackNoPictureClick(String action) {
        trackEvent("no_picture", "click", action);
    }

    public static void trackInstallSuccess(String action) {
        trackEvent("install_successfully", "news_app", action);
    }

    public static void trackDownloadFinished(String action){
        trackEvent("download", "download_finished", action);
    }

    public static void trackPackageInstall(String action){
        trackEvent("open_apk", "package_install", action);
    }

    /**
     * Availability chooses the action, and the label is null.
     */
    public static void trackGcmService(boolean available) {
        String label = "with_google_play_service";
        if (!available) {
            label = "without_google_play_service";
        }

        trackEvent("GCM", label, null);
    }

    public static void trackCountdown(String category, String action) {
        trackEvent("countdown", category, action);
    }

    public static void trackMedals(String category, String action) {
        trackEvent("medals", category, action);
    }
}
