/*
 * Static helpers for feedback email, share dialogs and opening the app's store page. Feedback
 * builds a SENDTO intent whose body reports device and app details. Sharing fills a ShareContent
 * and hands it to ShareDialog2. Store links first try the store app's URL handler component
 * directly, then fall back to a generic VIEW intent or the browser. Launches for rating or update
 * checks are also reported to TrackHelper, chosen by comparing the chooser-title resource id.
 */
package io.topstory.news.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppEnvironment;
import io.topstory.news.ConfigProxy;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.resources.AppResources;
import io.topstory.news.share.ShareContent;
import io.topstory.news.share.ShareDialog2;
import io.topstory.news.update2.UpdatePrefs;

import java.util.List;
import java.util.Locale;

public class ShareHelper {
    /**
     * Formats the feedback_title string with getChannelName, which returns the version name.
     */
    private static String buildFeedbackSubject(Context context) {
        return context.getString(AppResources.string.feedback_title, getChannelName());
    }

    /**
     * Each line follows a newline: intro, device model, OS release, default locale, version name,
     * build fingerprint and network type. Two more text blocks follow, each after a blank line.
     */
    private static String buildFeedbackBody(Context context) {
        StringBuilder body = new StringBuilder(
                context.getString(AppResources.string.feedback_msg, getChannelName()));
        body.append("\n").append(context.getString(AppResources.string.feedback_mobile,
                Build.MODEL));
        body.append("\n").append(context.getString(AppResources.string.feedback_os,
                Build.VERSION.RELEASE));
        body.append("\n").append(context.getString(AppResources.string.feedback_local,
                Locale.getDefault().toString()));
        body.append("\n").append(context.getString(AppResources.string.feedback_version,
                AppEnvironment.getInstance().getVersionName()));
        body.append("\n").append(context.getString(AppResources.string.feedback_fingerprint,
                Build.FINGERPRINT));
        body.append("\n").append(context.getString(AppResources.string.feedback_net,
                NetworkUtils.getNetworkType(context)));
        body.append("\n\n").append(context.getString(AppResources.string.feedback_notal));
        body.append("\n\n").append(context.getString(AppResources.string.feedback_bottom));
        body.append("\n\n");
        return body.toString();
    }

    private static String getChannelName() {
        return AppEnvironment.getInstance().getVersionName();
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setType("message/rfc822");
        intent.setData(Uri.parse(context.getString(AppResources.string.feedback_empty)));
        intent.putExtra("android.intent.extra.SUBJECT", buildFeedbackSubject(context));
        intent.putExtra("android.intent.extra.TEXT", buildFeedbackBody(context));
        context.startActivity(Intent.createChooser(intent, context.getString(AppResources.string.feedback_chooser)));
    }

    /**
     * Builds the same intent as sendFeedback and returns true when at least one activity resolves
     * it, so callers can check before offering feedback.
     */
    public static boolean canSendFeedback(Context context) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setType("message/rfc822");
        intent.setData(Uri.parse(context.getString(AppResources.string.feedback_empty)));
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 65536);
        return apps != null && apps.size() > 0;
    }

    public static PopupDialog shareContent(Context context, String content, String url,
                                           String sourceName, String sourceLink) {
        ShareContent detail = buildShareDetail(context, content, url, sourceName, sourceLink);
        return new ShareDialog2(context, detail).show();
    }

    public static ShareContent buildShareDetail(Context context, String content, String url,
                                                String sourceName, String sourceLink) {
        ShareContent item = new ShareContent();
        // Uses scene "ShareDetail" and turns on the prompt dialog, unlike the app share built in
        // buildAppShare.
        item.setScene("ShareDetail");
        item.setChooserTitle(context.getResources().getString(AppResources.string.share_chooser));
        item.setText(content);
        item.setUrl(url);
        item.setSourceName(sourceName);
        item.setSourceLink(sourceLink);
        item.setPromptDialog(true);
        return item;
    }

    public static void shareApp(Context context) {
        new ShareDialog2(context, buildAppShare(context)).show();
    }

    public static void shareAppWithCallback(Context context, ShareCallback callback) {
        new ShareDialog2(context, buildAppShare(context), callback).show();
    }

    public static ShareContent buildAppShare(Context context) {
        String url = context.getString(AppResources.string.out_share_url);
        ShareContent item = new ShareContent();
        item.setScene("ShareApp");
        item.setChooserTitle(context.getString(AppResources.string.app_share_title));
        item.setSubject(context.getString(AppResources.string.share_mail_subject));
        item.setText(context.getString(AppResources.string.share_mail_content));
        item.setUrl(url);
        return item;
    }

    /**
     * For example, ("Hi", "u") gives "Hi\nu", while an empty or null url returns the content
     * alone.
     */
    public static String joinText(String content, String url) {
        return !TextUtils.isEmpty(url) ? content + "\n" + url : content;
    }

    public static void rateApp(Context context) {
        launchMarket(context, AppResources.string.app_rate_title);
    }

    /**
     * Tries the latest download URL in the store app when it is a market link. If it is not one,
     * or no store activity exists, it opens the latest online URL in a browser and logs rather
     * than throws on failure.
     */
    public static void openAppPage(Context context) {
        String appUrl = UpdatePrefs.getLatestDownloadUrl(context);
        if (isMarketUrl(appUrl)) {
            try {
                startMarketIntent(context, appUrl);
                return;
            } catch (ActivityNotFoundException e) {
                Log.w("LaunchAppUtil", "launch google market occure exception.");
            }
        }
        try {
            String url = UpdatePrefs.getLatestOnlineUrl(context);
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception ex) {
            Log.w("LaunchAppUtil", "launch browser failed. ex:", ex);
        }
    }

    private static void launchMarket(Context context, int chooserTitle) {
        launchMarketUrl(context, chooserTitle, getMarketUrl());
    }

    public static String getMarketUrl() {
        StringBuilder url = new StringBuilder();
        url.append("market://details?id=").append(AppEnvironment.getInstance().getPackageName());
        return url.toString();
    }

    private static boolean isMarketUrl(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("market://details?id=") ? true : TextUtils.equals(Uri.parse(url).getHost(), "play.google.com");
    }

    /**
     * First tries the store app's own URL handler and returns after tracking when that succeeds.
     * Without the store app, or when that activity is not found, it falls back to a chooser over
     * all VIEW handlers for the URL, or to a toast when none exist.
     */
    private static void launchMarketUrl(Context context, int chooserTitle, String marketUrl) {
        Intent goMarket;
        Intent marketIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (marketIntent != null) {
            // Replaces the launch component so the market URL goes straight to the store's URL
            // handler activity instead of its main screen.
            marketIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            marketIntent.setData(Uri.parse(marketUrl));
            try {
                context.startActivity(marketIntent);
                // Tracking is picked by the chooser-title id, so a caller passing any other title
                // launches without tracking.
                if (chooserTitle == AppResources.string.app_rate_title) {
                    TrackHelper.trackRateAppGooglePlay();
                    return;
                } else if (chooserTitle == AppResources.string.check_update) {
                    TrackHelper.trackCheckUpdateGooglePlay();
                    return;
                } else {
                    return;
                }
            } catch (ActivityNotFoundException e3) {
            }
        }
        goMarket = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(goMarket, 65536);
        // Checking the handlers first avoids startActivity throwing when nothing can open the
        // market URL.
        if (apps == null || apps.size() <= 0) {
            TaskRunner.showToast(context, AppResources.string.not_find_market);
            return;
        }
        if (chooserTitle == AppResources.string.app_rate_title) {
            TrackHelper.trackRateAppMarket();
        } else if (chooserTitle == AppResources.string.check_update) {
            TrackHelper.trackCheckUpdateMarket();
        }
        context.startActivity(Intent.createChooser(goMarket, context.getString(chooserTitle)));
    }

    private static void startMarketIntent(Context context, String appPageUrl) {
        Intent marketIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (marketIntent == null) {
            // Thrown so that the catch in openAppPage treats a missing store app like a missing
            // activity and falls back to the browser.
            throw new ActivityNotFoundException();
        }
        marketIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
        marketIntent.setData(Uri.parse(appPageUrl));
        context.startActivity(marketIntent);
    }

    public static void openMarketPage(Context context) {
        // Built from the market_id resource, not from the installed package name that getMarketUrl
        // uses.
        String appPageUrl = "market://details?id=" + context.getResources().getString(AppResources.string.market_id);
        launchMarketUrl(context, AppResources.string.open_market_title, appPageUrl);
    }
}
