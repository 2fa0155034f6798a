/*
 * Static helpers for the news app, grouped around four concerns: reading the edition locale from
 * settings to decide fonts, language tags and share URLs; building intents that open detail,
 * video, gallery, search, subscription, web and report screens; screen geometry and bitmap,
 * animation and image-loading helpers; and formatting of times, durations and file sizes. Most
 * launchers call overridePendingTransition on the context they are given, so that context must be
 * an Activity. The nav-bar width, column width and full width are computed once and kept in static
 * fields, and the trusted-host set grows on every isTrustedHost call. The plus-one feedback adds a
 * window view and hands it to ToastRemover, which takes it down later.
 */
package io.topstory.news.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.lorsania.Network.HttpUtils;
import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.lorsania.util.URIUtil;

import io.topstory.news.AppContext;
import io.topstory.news.AtlasNewsDetailPageActivity;
import io.topstory.news.GalleryActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.NewsDetailPageActivity;
import io.topstory.news.NewsSearchActivity;
import io.topstory.news.OlympicNewsDetailPageActivity;
import io.topstory.news.Refreshable;
import io.topstory.news.ReportActivity;
import io.topstory.news.SecondTabNewsActivity;
import io.topstory.news.StartActivity;
import io.topstory.news.VideoActivity;
import io.topstory.news.WebPageActivity;
import io.topstory.news.ConfigProxy;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.comment.data.Post;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsContentVideo;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.data.TabKind;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.config.OperationConfigHelper;
import io.topstory.news.push.schedule.SchedulePullHelper;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.settings.EditionDialog;
import io.topstory.news.subscription.NewsSearchSubscriptionDetailActivity;
import io.topstory.news.subscription.NewsSubscriptionDetailActivity;
import io.topstory.news.subscription.SubscribedTabNewsListActivity;
import io.topstory.news.subscription.SubscriptionRequestWrapper;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.ui.TrackLogManager;
import io.topstory.news.useraction.UserActionUploadRequestWrapper;
import io.topstory.now.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsUtil {

    /**
     * Country codes compared against getCountryCode() by isMiddleEast(); matching editions get no
     * custom font in applyFont.
     */
    private static final String[] middleEastCountries = new String[]{"eg", "sa", "ae"};
    /**
     * Country codes for isChina(); matching editions are forced to the sans-serif font style in
     * applyFont.
     */
    private static final String[] chinaCountries = new String[]{"cn"};

    /**
     * Integer.MIN_VALUE marks "not measured yet"; getNavigationBarWidth fills it on its first
     * landscape call and reuses it afterwards.
     */
    private static int navigationBarWidth = Integer.MIN_VALUE;

    /**
     * Zero or negative means not computed; getCachedColumnWidth fills it and resetCachedWidth sets
     * it back to zero.
     */
    private static int cachedColumnWidth;
    /**
     * Zero or negative means not computed; getCachedFullWidth fills it on first use.
     */
    private static int cachedFullWidth;

    /**
     * Day/month pattern used by formatTimeAgo for items older than a day, e.g. 5 March becomes
     * "5/3".
     */
    private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d/M");
    /**
     * Hosts accepted by isTrustedHost; seeded with the default host on first use and added to on
     * every call.
     */
    private static Set<String> trustedHosts = new HashSet<String>();

    public static boolean isMiddleEast() {
        return matchesCountry(middleEastCountries);
    }

    public static boolean isChina() {
        return matchesCountry(chinaCountries);
    }

    /**
     * Compares the edition's lower-cased country with each code and stops at the first match; an
     * unknown country simply returns false.
     */
    private static boolean matchesCountry(String[] countryCodes) {
        String country = getCountryCode();
        boolean match = false;
        for (String code : countryCodes) {
            if (TextUtils.equals(country, code)) {
                match = true;
                break;
            }
        }
        return match;
    }

    public static void setFullScreen(Activity activity) {
        // The fullscreen flag is set on a copy of the attributes and written back, then
        // layout-no-limits lets content extend under the system bars.
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void clearFullScreen(Activity activity) {
        // Reverses setFullScreen: clears the fullscreen bit with a mask and removes the no-limits
        // flag.
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void saveCategoryPagePosition(Context context, int position) {
        // Writes through the application-wide preferences and commits synchronously, so
        // getCategoryPagePosition sees the value at once.
        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).edit().
                putInt("current_category_page_position", position).commit();
    }

    public static int getCategoryPagePosition(Context context) {
        // Returns 0 when no position has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt("current_category_page_position", 0);
    }

    public static String stripHighlightTags(String str) {
        // Removes highlight markers literally; str must not be null.
        return str.replaceAll("<HL>", "").replaceAll("</HL>", "");
    }

    public static void applyRobotoFont(Context context, TextView field) {
        applyFont(context, field, FontStyle.ROBOTO_REGULAR);
    }

    public static void applyFont(Context context, TextView field, FontStyle fontStyle) {
        if (context == null || field == null) {
            return;
        }
        // Middle-east editions keep the view's current typeface, so no style is applied at all.
        if (NewsUtil.isMiddleEast()) {
            return;
        }
        // China editions always get sans-serif regardless of the requested style.
        if (NewsUtil.isChina()) {
            FontHelper.applyFontStyle(context, field, FontStyle.SANS_SERIF);
        } else {
            FontHelper.applyFontStyle(context, field, fontStyle);
        }
    }

    public static void startSecondTabNews(Context context, NewsTab tab) {
        Intent intent = new Intent(context, SecondTabNewsActivity.class);
        intent.putExtra("tab_info", tab);
        // The context must be an Activity because it is cast to apply the detail transition
        // animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    public static JSONArray toJsonArray(List<News> newsList) {
        JSONArray array = new JSONArray();
        // A null list yields an empty array; each item is serialized through its own toJson().
        if (newsList != null) {
            int size = newsList.size();
            for (int i = 0; i < size; i++) {
                News news = newsList.get(i);
                array.put(news.toJson());
            }
        }
        return array;
    }

    public static String getLanguageTag() {
        // Turns the edition locale into a lower-case tag, e.g. en_US becomes "en-us"; used in
        // share URLs and new News objects.
        return getLocale().toString().replace('_', '-').toLowerCase(Locale.US);
    }

    public static Locale getLocale() {
        // The edition string from settings is converted to a Locale, with LocaleUtil supplying a
        // default when the conversion fails.
        String edition = AppSettings.getInstance().getEdition();
        return LocaleUtil.toLocaleOrDefault(edition);
    }

    /**
     * Lower-cased country part of the edition locale.
     */
    public static String getCountryCode() {
        return getLocale().getCountry().toLowerCase(Locale.US);
    }

    public static void startMainActivity(Context context) {
        // Trims the tracked user path before returning to the main screen.
        UserPathTracker.keepFirstAndTop();

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // Clear-top plus single-top reuses an existing MainActivity and drops anything stacked
        // above it instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Start news detail if has valid url in the news object
     */
    public static void startNewsDetail(Context context, News news, int feature) {
        // No entry type is known here, so the UNKNOW discovery entry is passed on.
        startNewsDetailWithEntry(context, news, feature, DiscoveryType.UNKNOW);
    }

    /**
     * Start news detail if has valid url in the news object
     */
    public static void startNewsDetailWithEntry(Context context, News news, int feature,
            DiscoveryType entry) {
        // Uses the news item's own tab URL, marks the launch as from-push only when feature equals
        // the PUSH origin value, and passes -1 for both IDs so neither extra is added.
        startNewsDetailPage(context, news, news.getTabUrl(), -1, -1,
                feature == NewsOrigin.PUSH.getValue(), false, null, feature, entry);
    }

    public static String getLastPathSegment(String url) {
        // Returns everything after the last slash, e.g. "a/b/c" gives "c"; a URL without a slash
        // is returned whole.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Start subscribed news detail
     */
    public static void startSubscribedNewsDetail(Context context, News news, BaseSource source,
            int feature) {
        // With a source, the URL is rebuilt for the subscription origin and that source's ID;
        // without one the tab URL is used. The entry is DISCOVERY_SUBSCRIBED only when feature is
        // the DISCOVERY origin.
        startNewsDetailPage(context, news, source != null ? NewsRequestWrapper
                        .getNewsUrl(news, NewsOrigin.SUBSCRIPTION.getValue(), source.getSrcId()) :
                        news.getTabUrl(), -1, -1, false, true, source, feature,
                feature == NewsOrigin.DISCOVERY.getValue() ? DiscoveryType.DISCOVERY_SUBSCRIBED :
                        DiscoveryType.UNKNOW);
    }

    /**
     * Start news detail with url
     */
    public static void startNewsDetailByUrl(Context context, News news, String url, long recNewsID,
            long fID, boolean fromSubscribe, int feature) {
        // Passes the caller's IDs through and never marks the launch as from push.
        startNewsDetailPage(context, news, url, recNewsID, fID, false, fromSubscribe, null,
                feature, DiscoveryType.UNKNOW);
    }

    /**
     * Start news detail with url
     */
    public static void startNewsDetailByUrlFlags(Context context, News news, String url,
            boolean fromPush, boolean fromSubscribe, int feature) {
        // Lets the caller set both flags directly; no recommendation or f ID is added.
        startNewsDetailPage(context, news, url, -1, -1, fromPush, fromSubscribe, null, feature,
                DiscoveryType.UNKNOW);
    }

    /**
     * Whether the source is a keyword source
     */
    public static boolean isKeywordSource(BaseSource source) {
        // A null source is never a keyword source.
        return source != null && SourceType.KEYWORD.getValue() == source.getSrcType();
    }

    /**
     * Start news detail with url
     */
    public static void startNewsDetailByUrlId(Context context, News news, String url,
            long recNewsID, int feature) {
        // Only the recommendation ID is forwarded; the f ID is -1 so that extra is skipped.
        startNewsDetailPage(context, news, url, recNewsID, -1, false, false, null, feature,
                DiscoveryType.UNKNOW);
    }

    /**
     * Start news detail with url
     */
    public static void startNewsDetailPage(Context context, News news, String url, long recNewsID,
            long fID, boolean fromPush, boolean fromSubscribe, BaseSource source, int feature,
            DiscoveryType entry) {
        // Every detail launcher funnels into this method; an empty or null URL silently opens
        // nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        // Atlas and beauty news open the atlas detail screen; everything else, including a null
        // news, opens the regular detail screen.
        if (news != null && NewsUtil.isAtlasOrBeauty(news.getType())) {
            intent = new Intent(context, AtlasNewsDetailPageActivity.class);
        } else {
            intent = new Intent(context, NewsDetailPageActivity.class);
        }
        intent.setData(Uri.parse(url));
        intent.putExtra("feature", feature);
        // Optional extras follow sentinels: the f ID only when positive, the recommendation ID
        // only when not -1, news and source only when non-null.
        if (fID > 0) {
            intent.putExtra("fid", fID);
        }
        if (news != null) {
            intent.putExtra("news", news);
        }
        if (recNewsID != -1) {
            intent.putExtra("news_id_for_morenews_start", recNewsID);
        }
        intent.putExtra("from_push", fromPush);
        intent.putExtra("from_subscribe", fromSubscribe);
        if (source != null) {
            intent.putExtra("source", source);
        }
        // entry must not be null, since its value is read unconditionally.
        intent.putExtra("news_detail_entry", entry.getValue());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }


    public static void startVideoActivity(Context context, News news) {
        Intent intent = new Intent(context, VideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("news", news);
        // The video list is stored twice, once as a parcelable list and once inside the news
        // parcel; the cast assumes the list is an ArrayList.
        bundle.putParcelableArrayList("video_url",
                (ArrayList<? extends android.os.Parcelable>) news.getVideo().getVideos());
        intent.putExtras(bundle);
        List<NewsContentVideo> videoList = news.getVideo().getVideos();
        String videoId = "";
        // The first video's ID is tracked; an empty or null list tracks an empty ID.
        if (videoList != null && videoList.size() > 0) {
            NewsContentVideo newsContentVideo = videoList.get(0);
            videoId = newsContentVideo.getVideoId();
        }
        TrackLogManager.getInstance().trackVideo(videoId, false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }


    /**
     * Opens the olympic news detail page
     */
    public static void startOlympicNewsDetail(Context context, OlympicNews news) {
        Intent intent = new Intent(context, OlympicNewsDetailPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("news", news);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    /**
     * Opens the image gallery at the given position
     */
    public static void startGallery(Context context, News news, int position,
            ArrayList<String> contentImageList) {
        Intent intent = new Intent(context, GalleryActivity.class);
        if (news != null) {
            intent.putExtra("news", news);
        }
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("news_content_image_list", contentImageList);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    /**
     * Opens the search result page for a keyword and tracks the search
     */
    public static void startSearchSubscription(Context context, String keyword, int isManulInput) {
        Intent intent = new Intent(context, NewsSearchSubscriptionDetailActivity.class);
        // The keyword and the manual-input flag travel as extras; the search is tracked after the
        // screen has been started.
        intent.putExtra("io.topstory.news.extra.SEARCHKEYWORD", keyword);
        intent.putExtra("io.topstory.news.extra.SEARCHMANUALINPUT", isManulInput);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
        EventTracker2.trackSearch(keyword, isManulInput);
    }

    /**
     * Handle intent when launching from push
     */
    public static void handlePushIntent(Context context, Intent intent) {
        String pushId = intent.getStringExtra("push_message_id");
        // A click is reported to the push tracker only when the intent carries a message ID.
        if (!StringUtils.isEmptyOrNull(pushId)) {
            GcmPushTracker.trackMessageClicked(context, pushId);
        }

        // The intent's data string is then run as a URL command, and afterwards the two other push
        // handlers see the same intent, in this order.
        UrlCommand.create(context, intent.getDataString()).execute();

        ParsePushUtil.handlePushClick(context, intent);

        SchedulePullHelper.reportPushClick(context, intent);
    }

    /**
     * relaunch the app with a different intent
     */
    public static void relaunchWithIntent(Context context, Intent intent) {
        // Copying the intent keeps its action and extras; clear-top then makes MainActivity the
        // target and removes activities above it.
        Intent relauchIntent = new Intent(intent);
        relauchIntent.setData(intent.getData());
        relauchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        relauchIntent.setClass(context, MainActivity.class);

        context.startActivity(relauchIntent);
    }

    public static void openUri(Context context, Uri uri, int feature) {
        String url = uri.toString();
        News news = null;

        // Only URLs on the default host are mined for a news ID; other hosts open with a null
        // news.
        if (TextUtils.equals(uri.getHost(), HostConfig.getInstance().getDefaultHost())) {
            int index = url.indexOf("#detail");

            try {
                // If "#detail" is missing, the parse fails, the exception is logged and news stays
                // null; if only the type fails to parse, news keeps its ID without a type.
                long newsID = Long.valueOf(url.substring(index + "#detail".length()));
                String edition = NewsUtil.getLanguageTag();
                news = new News(newsID, edition);

                String newsType = uri.getQueryParameter("type");
                if (newsType != null) {
                    news.setType(Integer.parseInt(newsType));
                }

            } catch (Exception e) {
                Log.d("NewsUtil", "invalid newId in url:%s", url);
            }
        }

        // The URL is opened as a detail page whatever the host; the push flag comes from comparing
        // feature with the PUSH origin.
        startNewsDetailByUrlFlags(context, news, url, feature == NewsOrigin.PUSH.getValue(),
                false, feature);
    }

    public static void startWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.setData(Uri.parse(url));
        // The title extra is only added when non-empty.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    public static boolean isTrustedHost(String url) {
        String host = URIUtil.getHostName(url);

        // The default host is added once, on the first call when the set is still empty.
        if (trustedHosts.isEmpty()) {
            String defaultHost = HostConfig.getInstance().getDefaultHost();
            trustedHosts.add(defaultHost);
        }
        // The prompt host and its resolved replacement are added on every call, so later changes
        // to either are picked up; earlier values stay in the set.
        String promptText = HostConfig.getInstance().getHost(NewsUtil.getPromptText());
        trustedHosts.add(promptText);
        String gfwReplacedHost = GfwIpCrawler.getInstance().resolveHost(promptText);
        trustedHosts.add(gfwReplacedHost);

        // Membership is exact string equality against the URL's host name.
        return trustedHosts.contains(host);
    }

    /**
     * Compare news type with tab kind
     */
    public static boolean isAtlasOrBeauty(int newsType) {
        // Both kinds open the atlas-style detail screen in startNewsDetailPage.
        return newsType == TabKind.ATLAS.getValue() || newsType == TabKind.BEAUTY.getValue();
    }

    /**
     * Whether the tab is the funny channel
     */
    public static boolean isFunnyTab(NewsTab tab) {
        // A null tab is never the funny tab.
        return tab != null && tab.type == NewsChannel.FUNNY.getValue();
    }

    public static boolean isLocaleSupported(Locale locale, Context context) {
        // The locale's toString form, e.g. "en_US", is compared with each configured edition code;
        // the first match ends the loop.
        String[] editionCodes = EditionDialog.getEditionCodes(context);
        String currentLocaleAsStr = locale.toString();
        boolean found = false;
        for (String code : editionCodes) {
            if (StringUtils.equalsText(code, currentLocaleAsStr)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Used to determine if current device is a tablet
     *
     * @param context The context used to get device information
     */
    public static boolean isTablet(Context context) {
        // Masks out the size class, so large and extra-large screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens the news list of a source
     */
    public static void startSubscribedList(Context context, BaseSource source) {
        // Feature 0 is passed on, and the entry is left at -1.
        startSubscribedListWithFeature(context, source, 0);
    }

    /**
     * Opens the news list of a source
     */
    public static void startSubscribedListWithFeature(Context context, BaseSource source,
            int feature) {
        // Entry -1 is not positive, so no feature extra is put on the intent.
        startSubscribedListWithEntry(context, source, feature, -1);
    }

    /**
     * Opens the news list of a source; a positive entry is passed on as the feature extra
     */
    public static void startSubscribedListWithEntry(Context context, BaseSource source, int feature,
            int entry) {
        Intent intent = new Intent();
        // Subscription and keyword sources open the source detail screen; every other source type
        // opens the tab-style news list.
        if (source.getSrcType() == SourceType.SUBSCRIPTION.getValue()
                || source.getSrcType() == SourceType.KEYWORD.getValue()) {
            intent.setClass(context, NewsSubscriptionDetailActivity.class);
        } else {
            intent.setClass(context, SubscribedTabNewsListActivity.class);
        }
        // source must not be null; it is read for its type and put into the intent as is.
        intent.putExtra("io.topstory.news.extra.SOURCEDATA", source);
        if (entry > 0) {
            intent.putExtra("feature", entry);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    /**
     * Opens the news search page
     */
    public static void startNewsSearch(Context context) {
        Intent intent = new Intent(context, NewsSearchActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    public static Bitmap downloadBitmap(Context context, String imageUrl) {
        Bitmap image = null;

        // An empty or null URL returns null without touching the network.
        boolean isInvalidUrl = TextUtils.isEmpty(imageUrl);
        if (!isInvalidUrl) {
            try {
                // The image is downloaded to a fixed file in the app's private files directory,
                // decoded from there, and the file is deleted afterwards whether decoding
                // succeeded or not.
                File tempFile = context.getFileStreamPath("temp_bitmap");
                // No size limit is given; a failed download only logs and leaves the result null.
                if (HttpUtils.download(imageUrl, tempFile, Long.MAX_VALUE, false)) {
                    image = BitmapFactory.decodeFile(tempFile.getPath());
                } else {
                    Log.d("NewsUtil", "download bitmap failed");
                }
                if (tempFile.exists() && !tempFile.delete()) {
                    Log.w("NewsUtil", "delete bitmap failed");
                }
            } catch (Exception ex) {
                Log.d("NewsUtil", "download bitmap", ex);
            }
        }
        return image;
    }

    /**
     * Adds a launcher shortcut.
     */
    public static void addLauncherShortcut(Context context, String title, Intent shortcutIntent,
            Bitmap bitmap) {
        // A shortcut with the same title already on the launcher means no broadcast is sent.
        if (NewsUtil.hasLauncherShortcut(context, title)) {
            return;
        }
        try {
            // The shortcut is requested by broadcasting the launcher install action with the
            // target intent, name and icon; the duplicate flag asks the launcher not to add a
            // second copy.
            final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            intent.putExtra("android.intent.extra.shortcut.NAME", title);
            intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
            intent.putExtra("duplicate", false);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w(e);
        }
    }

    /**
     * Looks up launcher favorites with the trimmed title; a null cursor, a failed query or no rows
     * all give false.
     */
    private static boolean hasLauncherShortcut(Context context, String title) {
        boolean found = false;
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // SDK 8 and later use the launcher2 settings authority; older devices use the original
            // launcher authority.
            String AUTHORITY = Build.VERSION.SDK_INT >= 8 ? "com.android.launcher2" +
                    ".settings" : "com.android.launcher.settings";
            Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new
                    String[]{title.trim()}, null);
            if (c == null) {
                return false;
            }
            found = c.getCount() > 0;
        } catch (Exception e) {
            Log.w("NewsUtil", "get has shortcut status fail");
        } finally {
            // The cursor is closed in every path, including the early null return and exceptions.
            if (c != null) {
                c.close();
            }
        }
        return found;
    }

    /**
     * Build the share url of a news
     */
    public static String buildShareUrl(News news) {
        String url = news.getTabUrl();
        // The share link is built on the news service host from the host config.
        String host = HostConfig.getInstance().getHost("newsServiceHost");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String fragment = uri.getFragment();
            fragment = fragment == null ? "" : fragment.replaceAll("detail", "");
            url = String.format(news.isTopic() ? "http://%s/share/%s/topic" +
                            ".html?%s&detail=%s" : "http://%s/share/%s/detail.html?%s&detail=%s",
                    host, NewsUtil.getLanguageTag(), uri.getQuery(), fragment);
        } else if (isHostUrl(url)) {
            // replace with trusted host
            url = url.replace(URIUtil.getHostName(url), host);
        }
        return url;
    }

    public static String buildSourceShareUrl(BaseSource source) {
        // The source's first-page list URL, page size 20, supplies the query that is copied into
        // the share link.
        String url = SubscriptionRequestWrapper.buildSourceNewsListUrl(source.getSrcId(),
                source.getSrcType(), 0, 1, 20,
                source.getSrcType() == SourceType.FUNNY.getValue(),
                RefreshMode.AUTO.ordinal());
        String host = HostConfig.getInstance().getHost("newsServiceHost");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            url = String.format("http://%s/share/%s/source" +
                            ".html?%s", host, NewsUtil.getLanguageTag(),
                    uri.getQuery());
        } else if (isHostUrl(url)) {
            // replace with trusted host
            url = url.replace(URIUtil.getHostName(url), host);
        }
        return url;
    }


    /**
     * Parse detail ID from related Url
     */
    public static long parseDetailId(String relatedUrl) {
        long detailId = 0;
        if (!TextUtils.isEmpty(relatedUrl)) {
            try {
                Uri uri = Uri.parse(relatedUrl);
                detailId = Long.valueOf(uri.getQueryParameter("detail"));
            } catch (Exception e) {
                // returns 0 by default
            }
        }
        return detailId;
    }

    /**
     * Whether url host is equal to trusted host
     */
    public static boolean isHostUrl(String url) {
        // Delegates entirely to isTrustedHost, including its side effect of adding hosts to the
        // set.
        return isTrustedHost(url);
    }

    public static Bitmap roundBitmap(Bitmap bitmap, int size, int cornerRadius, int borderWidth,
            int cornerColor) {
        // A null bitmap or zero size returns the input unchanged rather than a new bitmap.
        if (bitmap == null || size == 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        final Rect rect = new Rect(0, 0, size, size);
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerRadius;
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the scaled source
        // bitmap only where the mask is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        // A stroke of borderWidth in cornerColor is drawn last, over the clipped image, along the
        // same rounded outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(cornerColor);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        return output;
    }

    public static Bitmap createAvatarBitmap(Activity actvity, String value, int colorInTheme) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = actvity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        final float density = dm.density;
        // All sizes scale with density: at density 2 the bitmap is 120 px square, the corner
        // radius 5 px and the text 96 px.
        final int size = (int) (60 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float cornerRadius = (float) (2.5 * density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(NightModeUtils.getThemeColor(actvity, colorInTheme));
        RectF roundRect = new RectF(0, 0, size, size);
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(48f * density);
        mTextPaint.setColor(NightModeUtils.getThemeColor(actvity, R.color.white));
        // The layout is 8 px narrower than the bitmap and shifted 4 px right, so the centred
        // letter has equal side margins.
        StaticLayout mTextLayout = new StaticLayout(firstLetter(actvity, value), mTextPaint,
                bitmap.getWidth() - 8, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // Vertical offset centres the text block; the max keeps it at 0 when the text is taller
        // than the bitmap.
        canvas.translate(4f, Math.max(0, size - mTextLayout.getHeight()) / 2);
        mTextLayout.draw(canvas);
        return bitmap;
    }

    private static String firstLetter(Context context, String str) {
        // Null or empty input is returned unchanged; otherwise only the first character is kept,
        // upper-cased when the Spanish flag is set.
        if (str != null && str.length() > 0) {
            if (context.getResources().getBoolean(R.bool.is_spanish)) {
                str = str.substring(0, 1).toUpperCase();
            } else {
                str = str.substring(0, 1);
            }
        }
        return str;
    }

    public static void initDefaultEdition() {
        String defaultEdition = LocalizationConfig.getInstance().getDefaultEdition();
        // An empty default edition stops start-up with an exception instead of storing an empty
        // edition.
        if (TextUtils.isEmpty(defaultEdition)) {
            throw new NullPointerException(
                    "default edition is null, config.json is not exist edition.");
        }
        AppSettings.getInstance().setEdition(defaultEdition);
    }

    public static boolean isTimeElapsedSecond(long realTime) {
        // True once at least 1000 ms have passed since realTime, both in wall-clock milliseconds.
        return System.currentTimeMillis() - realTime >= 1000;
    }

    public static int getPlusOneColor(Context context, boolean isPlusOne) {
        // Picks the highlighted colour after a plus-one and the plain number colour otherwise,
        // mapped through the current theme.
        return NightModeUtils.getThemeColor(context,
                isPlusOne ? R.color.watermelon_red : R.color.plus_one_number_color);
    }

    /**
     * Render html string to text, very simple handling
     */
    public static String htmlToText(String htmlString) {
        if (htmlString == null) {
            return null;
        }
        // turn paragraphs into line breaks
        if (htmlString.endsWith("</p>")) {
            htmlString = htmlString.substring(0, htmlString.length() - 4);
        }
        // "<p>a</p><p>b</p>" becomes "a<br>b" and then "a\nb" after HTML rendering.
        String tmp = htmlString.replace("<p>", "");
        return Html.fromHtml(tmp.replace("</p>", "<br>")).toString();
    }

    public static void notifyNewsRead(Context context, boolean isPlusOne, long newsID) {
        // The like or dislike is stored locally with the account token and device ID before the
        // server is told.
        NewsDbManager.getInstance().addLikeDislike(context, isPlusOne, newsID, getAccountId(),
                getSessionId());

        // report the action to the server
        notifyServer(isPlusOne, newsID);
    }

    public static void showFavoriteFeedback(Context context, boolean isCollected, long newsId,
            View anchor, View parent) {
        // Records the action and then shows the floating +1 above the anchor.
        NewsUtil.notifyNewsRead(context, isCollected, newsId);
        NewsUtil.showPlusOneAnimation(context, isCollected, anchor, parent);
    }

    private static void notifyServer(boolean isPlusOne, long newsID) {
        // The request runs with a callback that only logs the outcome; nothing is retried or
        // rolled back locally.
        NewsRequestWrapper.getInstance().postLike(isPlusOne, newsID, getAccountId(), new
                SimpleJsonCallback() {

            @Override
            public void onRequestError(int code, String errormessage) {
                Log.d("NewsUtil", "notify server failed: %s", errormessage);
            }

            @Override
            public void onJsonSuccess(int code, JSONObject jsonObject) {
                Log.d("NewsUtil", "notify server success: %s", jsonObject);
            }

        });
    }

    public static void showPlusOneAnimation(Context context, boolean isPlusOne, View anchor,
            View container) {
        // A plain TextView is added as its own window so the +1 can float outside the view
        // hierarchy.
        TextView countUpView = new TextView(context);
        countUpView.setText("+1");
        countUpView.setTextColor(NightModeUtils.getThemeColor(context, R.color.flag_red_normal));
        countUpView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen.news_item_padding_large));

        int[] location = new int[2];
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.plus_one_animation;
        // A toast-type, non-touchable, non-focusable window lets touches pass through to the
        // screen beneath while the +1 shows.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.TOP | Gravity.START;

        // The same array is reused: x comes from the anchor's left edge plus its left padding, y
        // is the container's top minus its height, placing the text one container-height above it.
        anchor.getLocationOnScreen(location);
        params.x = location[0] + anchor.getPaddingLeft();
        container.getLocationOnScreen(location);
        params.y = location[1] - container.getHeight();

        TaskRunner.addWindowView(context, countUpView, params);
        // Removal is scheduled on the container after the configured show interval; ToastRemover
        // only removes the view if it is still attached.
        ToastRemover remover = new ToastRemover(countUpView, context);
        container.postDelayed(remover, context.getResources().getInteger(R.integer.plus_one_show_interval));
    }

    public static String getAccountId() {
        AccountInfo account = AccountManager2.getInstance().getAccount();
        // An empty string stands for "not signed in", so requests always receive a non-null value.
        return account == null ? "" : account.getToken();
    }

    public static String getSessionId() {
        // The device ID serves as the session ID in like records.
        return ConfigProxy.getInstance().getDeviceId();
    }

    public static void setVisibleByConfig(Context context, View view) {
        // A boolean resource decides per configuration whether the view shows; hidden views use
        // GONE and take no space.
        if (context.getResources().getBoolean(R.bool.nav_bar_show)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void sizeViewToScreen(Context context, View view, float ratio) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int screenWidth;
        // In landscape the width is the screen height minus the nav bar width; in portrait it is
        // the screen width.
        if (DisplayManager.isLandscape(view.getContext())) {
            screenWidth = DisplayManager
                    .screenHeightPixel(context) - getNavigationBarWidth(context);
            lp.width = screenWidth;
        } else {
            screenWidth = DisplayManager.screenWidthPixel(context);
            lp.width = screenWidth;
        }
        // Height follows the ratio, e.g. width 1080 with ratio 0.5625 gives 607 px.
        lp.height = (int) (screenWidth * ratio);
        view.setLayoutParams(lp);
    }

    public static int getNavigationBarWidth(Context context) {
        int result = 0;
        // Portrait always returns 0 and never touches the cache.
        if (DisplayManager.isLandscape(context)) {
            // Measured once and kept for the process lifetime, even if the display changes later.
            if (navigationBarWidth == Integer.MIN_VALUE) {
                Point size = getScreenSizeDiff(context);
                navigationBarWidth = size.x;
            }
            result = navigationBarWidth;
        }
        return result;
    }

    public static Point getScreenSizeDiff(Context context) {
        Point displaySize = getDisplaySize(context);
        Point realDisplaySize = getRealDisplaySize(context);

        // The gap is reported only when the real width exceeds the usable width, e.g. 1920 real
        // and 1794 usable gives x = 126 with y set to the usable height; otherwise (0, 0).
        if (displaySize.x < realDisplaySize.x) {
            return new Point(realDisplaySize.x - displaySize.x, displaySize.y);
        }
        return new Point();
    }

    private static Point getDisplaySize(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point result = new Point();
        display.getSize(result);
        return result;
    }

    private static Point getRealDisplaySize(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point result = new Point();
        // SDK 17 and later read the real size directly; SDK 14 to 16 use reflection on the
        // raw-size methods; older devices and reflection failures leave (0, 0).
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(result);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method getRawH = Display.class.getMethod("getRawWidth");
                Method getRawW = Display.class.getMethod("getRawHeight");
                result.x = (Integer) getRawH.invoke(display);
                result.y = (Integer) getRawW.invoke(display);
            } catch (Exception e) {
                // DO NOTHING
            }
        }

        return result;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenPixel(context, "status_bar_height", 0);
    }

    public static int getDimenPixel(Context context, String resName, int resDefaultDp) {
        // Looks the name up among the platform's own dimension resources; an ID of 0 means
        // missing.
        int resourceId = context.getResources().getIdentifier(resName, "dimen", "android");
        // When missing, the default is treated as dp and converted with the display density.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) :
                (int) (resDefaultDp * DisplayManager.DENSITY);
    }


    public static void animateScale(View view, float startScaleX, float startScaleY, float endScaleX,
            float endScaleY, long duration, Animator.AnimatorListener listener) {
        // Both axes animate together in one set with the same easing and duration; the listener,
        // when given, sees the set's events.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScaleX, endScaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScaleY, endScaleY);
        AnimatorSet animSet = new AnimatorSet();
        AccelerateDecelerateInterpolator inter = new AccelerateDecelerateInterpolator();
        animSet.setInterpolator(inter);
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(duration);
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    public static void animateAlpha(View view, float startAlpha, float endAlpha, long duration,
                                    Animator.AnimatorListener listener) {
        // Single alpha animator with ease-in-ease-out; a null listener is simply not attached.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
        AccelerateDecelerateInterpolator inter = new AccelerateDecelerateInterpolator();
        alpha.setInterpolator(inter);
        alpha.setDuration(duration);
        if (listener != null) {
            alpha.addListener(listener);
        }
        alpha.start();
    }

    public static String getPromptText() {
        // Used as a key into the host config by isTrustedHost.
        return AppContext.getInstance().getString(R.string.host_prompt);
    }

    public static String getPromptTextAlt() {
        return AppContext.getInstance().getString(R.string.host_prompt_alt);
    }

    public static void createHomeShortcut(Context context, BaseSource source, Bitmap iconBitmap) {
        // The shortcut launches the start screen flagged as coming from the home screen, with the
        // source serialized to a JSON string extra.
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra("io.topstory.news.extra.from.HOMESCREEN", true);
        intent.putExtra("io.topstory.news.extra.SOURCEDATA", source.toJson().toString());
        // The source name is the shortcut title, so an existing shortcut with that name prevents
        // adding another.
        NewsUtil.addLauncherShortcut(context, source.getName(), intent, iconBitmap);
    }

    /**
     * get the index of target int value from int array.
     */
    public static int indexOfValue(int[] array, int value) {
        // Returns the first matching index, or -1 for a null array or no match.
        if (array == null) {
            return -1;
        }
        for (int i = 0, count = array.length; i < count; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return true when the url is a gif request
     */
    public static boolean isGifUrl(String url) {
        // Case-insensitive suffix check, so "A.GIF" matches; a query string after the extension
        // does not.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }

    public static byte[] readFileBytes(File file) {
        byte[] ret = null;
        if (null != file) {
            // The output buffer starts at the file's length and the file is read in 1024-byte
            // chunks; a null file or an IOException returns null.
            ByteArrayOutputStream outStr = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int len;
                byte[] buff = new byte[1024];
                while (-1 != (len = in.read(buff, 0, buff.length))) {
                    outStr.write(buff, 0, len);
                }
                ret = outStr.toByteArray();
            } catch (IOException e) {
                Log.e("NewsUtil", "convert file to byte array exception, IOException: " + e);
            } finally {
                // Both streams are closed in every path.
                IOUtilities.closeStream(in);
                IOUtilities.closeStream(outStr);
            }
        }
        return ret;
    }

    public static void startAnimationIfVisible(Context context, ImageView animView) {
        if (context != null && animView != null && animView.getVisibility() == View.VISIBLE) {
            Animation animation = animView.getAnimation();
            // A new refreshing animation starts only when none exists, the current one has ended
            // or it never started, so a running animation is not restarted.
            if (animation == null || animation.hasEnded() || !animation.hasStarted()) {
                Animation refreshingAnim = AnimationUtils.loadAnimation(context, R.anim.refreshing);
                animView.startAnimation(refreshingAnim);
            }
        }
    }

    /**
     * If the default locale is a supported edition, use it as the edition; return true if it's
     * supported
     */
    public static boolean updateLocaleIfSupported(Context context) {
        boolean supported;
        // The device default locale, not the stored edition, is tested; on success its toString
        // form, e.g. "en_US", becomes the edition.
        Locale currentLocale = Locale.getDefault();
        if (NewsUtil.isLocaleSupported(currentLocale, context)) {
            AppSettings.getInstance().setEdition(currentLocale.toString());
            supported = true;
        } else {
            supported = false;
        }
        return supported;
    }

    public static void setGridColumns(GridView view, boolean isTwoColumnsForLarge) {
        setGridColumnsAndSelect(view, -1, isTwoColumnsForLarge);
    }

    public static void setGridColumnsAndSelect(GridView view, int position,
            boolean isTwoColumnsForLarge) {
        // Two columns when the flag is set, otherwise one; a position of -1, as passed by
        // setGridColumns, skips selection.
        view.setNumColumns(isTwoColumnsForLarge ? 2 : 1);
        if (position >= 0) {
            view.setSelection(position);
        }
    }

    public static String getArrayItem(Context context, int index) {
        String[] rgbColors = context.getResources().getStringArray(R.array.rgb_colors);
        // Any out-of-range index falls back to the first colour instead of throwing.
        if (index < 0 || index >= rgbColors.length) {
            index = 0;
        }
        return rgbColors[index];
    }

    public static int[] measureView(View view) {
        // Unspecified specs let the view report its natural size without parent limits, returned
        // as width then height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void recycleView(View root) {
        if (root != null) {
            // Depth-first: every child is handled before the view itself is refreshed.
            if (root instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) root;
                int childCount = ((ViewGroup) root).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    recycleView(container.getChildAt(i));
                }
            }
            if (root instanceof Refreshable) {
                Refreshable refreshable = (Refreshable) root;
                refreshable.refresh();
            }
        }
    }

    public static void startReport(Activity activity, News news, BaseSource source,
            int feature, int entry) {
        // Silently does nothing without an activity or news.
        if (activity == null || news == null) {
            return;
        }

        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("newsId", news.getNewsId());
        intent.putExtra("newsTabInfo", news.getTabType());
        intent.putExtra("feature", feature);
        intent.putExtra("entry", entry);
        intent.putExtra("source", source);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }

    public static void openInstagram(Context context) {
        try {
            Intent intent = new Intent();
            // The package is fixed so the link opens the app; if starting fails, the catch opens
            // the download URL in any viewer.
            intent.setPackage("com.instagram.android");
            intent.setData(Uri.parse(String.format("http://instagram.com/_u/%s",
                    context.getString(R.string.my_instagram_username))));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse(context.getString(R.string.instagram_download_url)));
            context.startActivity(intent);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Lookup throws NameNotFoundException when the package is absent, which maps to false.
            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Format a time as a relative "ago" text, or as day/month when older than a day
     *
     * @param context the context of caller
     * @param time    the date to be formatted, in milliseconds
     */
    public static String formatTimeAgo(Context context, long time) {
        String timeString = null;

        // A null context or non-positive time returns null.
        if (context == null || time <= 0) {
            return null;
        }

        long currentTime = System.currentTimeMillis();
        // Elapsed whole minutes, e.g. 90 minutes gives 1 hour and the hours-ago text, 24 hours or
        // more gives the day/month date, under a minute gives the "now" text. A future time gives
        // a negative count and null.
        long timeDerivant = (currentTime - time) / (1000 * 60);

        long hours = timeDerivant / 60;

        if (hours >= 24) {
            timeString = dayMonthFormat.format(time);
        } else if (hours >= 1) {
            timeString = String.format(context.getString(R.string.time_hours_ago), hours);
        } else if (timeDerivant > 0) {
            timeString = String.format(context.getString(R.string.time_minutes_ago), timeDerivant);
        } else if (timeDerivant == 0) {
            timeString = context.getString(R.string.time_now);
        }

        return timeString;
    }

    public static int getCachedColumnWidth(Context context) {
        // Computed once: usable width minus the landscape nav bar, halved in landscape, e.g. 1920
        // minus 126 halves to 897.
        if (cachedColumnWidth <= 0) {
            cachedColumnWidth =
                    DisplayManager.screenWidthPixel(context) - getNavigationBarWidth(context);
            if (DisplayManager.isLandscape(context)) {
                cachedColumnWidth /= 2;
            }
        }
        return cachedColumnWidth;
    }

    public static int getCachedFullWidth(Context context) {
        // Same base width as the column width, but never halved.
        if (cachedFullWidth <= 0) {
            cachedFullWidth =
                    DisplayManager.screenWidthPixel(context) - getNavigationBarWidth(context);
        }
        return cachedFullWidth;
    }


    public static boolean isOwnPost(Post post) {
        // Every link in the chain must be non-null and a user must be signed in, otherwise false.
        if (post != null && post.getAuthor() != null && post.getAuthor().getAvatarUrl() != null
                && AccountManager2.getInstance().getAccount() != null) {
            // The author's ID is the last path segment of the avatar URL, compared with the
            // signed-in user ID.
            String postAuthorId = getLastPathSegment(post.getAuthor().getAvatarUrl());
            return postAuthorId
                    .equals(AccountManager2.getInstance().getAccount().getUserId());
        } else {
            return false;
        }
    }

    public static void resetCachedWidth() {
        // Forces getCachedColumnWidth to measure again on its next call.
        cachedColumnWidth = 0;
    }

    public static void addFavoriteAndUpload(Context context, News news) {
        if (context == null || news == null) {
            return;
        }

        // Saved locally first; the upload callback ignores both outcomes.
        NewsDbManager.getInstance().addFavorite(context, news);

        UserActionUploadRequestWrapper
                .uploadFavoriteAction(news.getNewsId(), new SimpleJsonCallback() {
                            @Override
                            public void onRequestError(int code, String errorMessage) {
                            }

                            @Override
                            public void onJsonSuccess(int code, JSONObject jsonObject) {
                            }
                        }
                );
    }

    /**
     * format the file size
     */
    public static String formatFileSize(long fileLength) {
        String fileSize = "N/A";
        // One decimal place, so 1536 gives "1.5K" and 500 gives "500.0B"; thresholds are powers of
        // 1024, and 0 returns "N/A".
        DecimalFormat df = new DecimalFormat("#.0");

        if (fileLength == 0) {
            return fileSize;
        } else if (fileLength < 1024) {
            fileSize = df.format(fileLength) + "B";
        } else if (fileLength < 1048576) {
            double kFileLength = (double) fileLength / 1024;
            fileSize = df.format(kFileLength) + "K";
        } else if (fileLength < 1073741824) {
            double mFileLength = (double) fileLength / 1048576;
            fileSize = df.format(mFileLength) + "M";
        } else {
            double gFileLength = (double) fileLength / 1073741824;
            fileSize = df.format(gFileLength) + "G";
        }

        return fileSize;
    }

    /**
     * transfer seconds to special date format
     */
    public static String formatDuration(long duration) {
        String formattedDuration = "N/A";
        // Input is seconds: 5 gives "00:05", 75 gives "01:15", 3725 gives "01:02:05"; 0 returns
        // "N/A".
        if (duration == 0) {
            return formattedDuration;
        } else if (duration < 60) {
            formattedDuration = "00:" + (duration < 10 ? "0" + duration : duration);
        } else if (duration < 3600) {
            long second = duration % 60;
            long minute = duration / 60;
            formattedDuration = (minute < 10 ? "0" + minute : "" + minute)
                    + ":" + (second < 10 ? "0" + second : "" + second);
        } else {
            long hour = duration / 3600;
            long last = duration % 3600;
            long minute = last / 60;
            long second = last % 60;
            formattedDuration = (hour < 10 ? "0" + hour : "" + hour)
                    + ":" + (minute < 10 ? "0" + minute : "" + minute)
                    + ":" + (second < 10 ? "0" + second : "" + second);
        }
        return formattedDuration;
    }

    public static long toLong(Object value) {
        long val = 0;
        // Numbers are truncated to long; strings are parsed as doubles first so "3.9" gives 3;
        // unparsable strings, null and other types give 0.
        if (value instanceof Long) {
            val = (Long) value;
        } else if (value instanceof Number) {
            val = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                val = Double.valueOf((String) value).longValue();
            } catch (NumberFormatException e) {
            }
        }
        return val;
    }

    public static void applyGrayscaleIfNeeded(View view) {
        if (view != null) {
            // The remote grey switch decides whether the view is desaturated or its layer is
            // reset.
            setGrayscale(view, OperationConfigHelper.isGreySwitchOn());
        }
    }

    private static void setGrayscale(View view, boolean needGrayscale) {
        if (needGrayscale) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns colours to grey, applied through a hardware layer's paint so the
            // whole view and its children are filtered.
            cm.setSaturation(0);
            Paint paint = new Paint();
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Load image with different cache policy
     */
    public static void loadImage(ImageView imageView, String imageURL,
            com.c.a.b.f.a_2 imageLoadingListener) {
        if (imageView == null) {
            return;
        }
        // Under policy 0 only images already in the cache are loaded by URL; otherwise the themed
        // placeholder drawable is shown and the tag records that no network load was made.
        if (AppSettings.getInstance().getImageLoadPolicy() == 0) {
            if (ImageLoaderHelper.isImageCached(imageURL)) {
                NewsUtil.loadImageWithOptions(imageView, imageURL, null, imageLoadingListener);
            } else {
                imageView.setTag(R.id.uil_network_request_tag, 0);
                ImageLoaderHelper.displayImage(imageView, "drawable://" + NightModeUtils
                        .mapResourceId(R.drawable.com_sns_bg), imageLoadingListener);
            }

        } else {
            // Any other policy always loads the URL with default options.
            NewsUtil.loadImageWithOptions(imageView, imageURL, null, imageLoadingListener);
        }

    }

    public static void loadImageWithFallback(ImageView imageView, String imageURL,
            com.c.a.b.f.a_2 imageLoadingListener) {
        if (imageView == null) {
            return;
        }
        // Like loadImage, but the fallback options are used on every path, and under policy 0 an
        // uncached URL is still displayed with the tag set to 0.
        if (AppSettings.getInstance().getImageLoadPolicy() == 0) {
            if (ImageLoaderHelper.isImageCached(imageURL)) {
                NewsUtil.loadImageWithOptions(imageView, imageURL, ImageLoaderHelper
                        .getFallbackOptions(), imageLoadingListener);
            } else {
                imageView.setTag(R.id.uil_network_request_tag, 0);
                ImageLoaderHelper.displayImageWithOptions(imageView, imageURL, ImageLoaderHelper
                        .getFallbackOptions(), imageLoadingListener);
            }

        } else {
            NewsUtil.loadImageWithOptions(imageView, imageURL, ImageLoaderHelper
                    .getFallbackOptions(), imageLoadingListener);
        }

    }

    public static void loadImageWithOptions(ImageView imageView, String imageURL,
            d_2 options, com.c.a.b.f.a_2 imageLoadingListener) {
        if (imageView == null) {
            return;
        }
        // Tag 1 records that the URL itself was requested; a null options argument uses the
        // helper's default display call.
        imageView.setTag(R.id.uil_network_request_tag, 1);
        if (options == null) {
            ImageLoaderHelper.displayImage(imageView, imageURL, imageLoadingListener);
        } else {
            ImageLoaderHelper.displayImageWithOptions(imageView, imageURL, options,
                    imageLoadingListener);
        }
    }

    public static String getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        // 24-hour clock in the device time zone, "0" to "23", without padding.
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public static String getLanguageCode() {
        // The device default language, independent of the chosen edition.
        return Locale.getDefault().getLanguage();
    }

    public static void setLandscapeHeight(Context context, int height, View rootTitle) {
        if (DisplayManager.isLandscape(context)) {
            int resolvedHeight = TextZoomSettings.getInstance().getTitlePadding();
            // In landscape the height is at least the title padding from text-zoom settings;
            // portrait uses -2, the wrap-content value.
            resolvedHeight = height <= resolvedHeight ? resolvedHeight : height;
            rootTitle.getLayoutParams().height = resolvedHeight;
        } else {
            rootTitle.getLayoutParams().height = -2;
        }
    }
}
