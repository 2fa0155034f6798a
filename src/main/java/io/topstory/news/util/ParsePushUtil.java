/*
 * Links the app to Parse push and tracks push traffic. initPush checks Google Play services, runs
 * the Parse setup with the app id and client key, and then syncs the current installation through
 * initParseInstallation once an edition is known; refreshInstallation repeats that sync.
 * handlePushInBackground hands payloads to showPushNotification, which drops repeats through
 * isPushShown. isPushShown shares a shared-preferences list of shown ids with
 * resetShownPushRecords, which prunes that list at the start of every sync. handlePushClick
 * reports opens, and the other methods adjust single installation keys, send reply pushes or apply
 * online config flags.
 */
package io.topstory.news.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ay;
import com.parse.ba;
import com.parse.bh;
import com.parse.da;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.ConfigProxy;
import io.topstory.news.LocationCityManager;
import io.topstory.news.StartActivity;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.analytics.FlurryTracker;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.data.NewsTab;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.share.ShareAppNoticeHelper;
import io.topstory.news.tracking.ParseTrackRequest;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.now.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushUtil {
    private static final String TAG = "ParsePushUtil";

    public static void initPush(Context context) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean isAvaliable = status == ConnectionResult.SUCCESS ? true: false;
        // Availability is only tracked; the setup below runs whether or not Google Play services
        // reports SUCCESS.
        TrackHelper.trackGcmService(isAvaliable);

        ba builder = new ba(context.getApplicationContext());
        ay.a(builder.b(context.getString(R.string.parse_app_id))
                .a(context.getString(R.string.parse_client_key)).a());

        if(!StringUtils.isEmptyString(ParseInstallation.getCurrentInstallation().e())){
            int versionCode = AppEnvironment.getInstance().getVersionCode();
            int cachedVersionCode = UpdatePrefs.getCachedVersionCode(context);
            // Worked case: with new_parse_version_code 50, versionCode 60 and cached 40 give
            // isUpdate true, while cached 0, cached 55 or an unchanged versionCode give false.
            int newParseVersionCode = context.getResources().getInteger(R.integer.new_parse_version_code);
            // upgraded from a version older than new_parse_version_code
            boolean isUpdate = versionCode > cachedVersionCode && cachedVersionCode !=0 && cachedVersionCode < newParseVersionCode;
            if(isUpdate){
                da.a();
            }
        }

        String edition = AppSettings.getInstance().getEdition();
        tryInitParseInstallation(context, edition);
    }

    private static void tryInitParseInstallation(Context context, String edition) {
        Log.d(TAG, "tryInitParseInstallation edition:%s", edition);
        // With no edition chosen yet, the installation sync is skipped and only the locale is
        // updated through NewsUtil.
        if (TextUtils.isEmpty(edition)) {
            NewsUtil.updateLocaleIfSupported(context);
        } else {
            initParseInstallation(context, edition);
        }
    }

    /**
     * Prunes the shown-push list first, then syncs only when the installation looks stale: n()
     * returns no date, the stored edition or appVersionCode differs from the current one, or r()
     * is true and at least 600000 ms (ten minutes) have passed since that date.
     */
    public static void initParseInstallation(Context context, String edition) {
        resetShownPushRecords();
        Log.d(TAG, "initParseInstallation.");
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        int appVersionCode = AppEnvironment.getInstance().getVersionCode();
        Date updatedAt = parseInstallation.n();
        if (null == updatedAt
                || !TextUtils.equals(parseInstallation.getString("edition"), edition)
                || parseInstallation.getInt("appVersionCode") != appVersionCode
                || (parseInstallation.r() && (System.currentTimeMillis() - updatedAt.getTime() >= 10 * 60 * 1000))) {
            parseInstallation.a("edition", (Object) edition);
            // The userId key is passed only when an account exists.
            if(AccountManager2.getInstance().getAccount() != null) {
                parseInstallation.a("userId", (Object) AccountManager2.getInstance().getAccount().getUserId());
            }
            parseInstallation.a("appVersionCode", appVersionCode);

            if (!parseInstallation.i("groupToken")) {
                // nextInt(100) gives a group token from 0 to 99 inclusive, paired with
                // TestPushGroup false; both sit behind the same groupToken check.
                parseInstallation.a("groupToken", new Random().nextInt(100));
                parseInstallation.a("TestPushGroup", false);
            }

            if (!parseInstallation.i("did")) {
                parseInstallation.a("did", (Object) AppEnvironment.getInstance().getUniqueId());
            }

            if (!parseInstallation.i("CityGroup")){
                // CityGroup is skipped when no current city tab loads; updateCityGroup can supply
                // it later.
                NewsTab newsTab = LocationCityManager.loadCurrentCityTab(context);
                if(newsTab != null){
                    parseInstallation.a("CityGroup", (Object) newsTab.name);
                }
            }

            parseInstallation.y();
        }
    }

    /**
     * newsTab must not be null, since its name is read unconditionally.
     */
    public static void updateCityGroup(NewsTab newsTab) {
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        if(parseInstallation.i("CityGroup")){
            parseInstallation.j("CityGroup");
        }
        parseInstallation.a("CityGroup", (Object) newsTab.name);
        parseInstallation.y();
    }

    // also sends the track events cached in a file, if any
    public static void refreshInstallation(Context context) {
        String edition = AppSettings.getInstance().getEdition();
        initParseInstallation(context, edition);
        // Pending events are sent only when their cache file exists, and only after the
        // installation sync above.
        if(Tracker.DefaultTracker.cacheEventsFileExists(context)) {
            Tracker.DefaultTracker.trackPendingEventsWithFile(context);
        }
    }

    public static void handlePushInBackground(final Context context, final JSONObject json, final Bundle bundle) {
        // Runs on a TaskExecutor thread at NORMAL priority; a JSON error in the payload is only
        // logged, so that push is dropped with no notification.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    showPushNotification(context, json, bundle);
                } catch (JSONException e) {
                    Log.e(TAG, "invalidate data e: %s", e.toString());
                }
            }
        }, TaskPriority.NORMAL);
    }

    public static void showPushNotification(Context context, JSONObject json, Bundle extras) throws JSONException {
        // Payloads are handled only when this build's version code is below new_parse_version_code
        // or the payload sets new_parse to 1; otherwise the method returns with no effect.
        if (AppEnvironment.getInstance().getVersionCode() < context.getResources().getInteger(R.integer.new_parse_version_code) || json.optInt("new_parse", 0) == 1) {
            Log.d(TAG, "startNotification parse push data:%s", json);
            String pushType = json.optString("type");
            // id and alert are required: getLong and getString throw JSONException when either is
            // missing, which ends the method before any notification is built.
            long id = json.getLong("id");
            String title = json.getString("alert");
            // A test push is tracked without being shown only when notifications can be posted;
            // when they cannot, the condition fails and the push falls through to the display
            // branch like any other type.
            if ("test".equals(pushType) && NotificationHelper.canPostNotifications(context)) {
                ParseTrackRequest.getInstance().sendPushTrack(context.getResources().getString(R.string.parse_server_base_url)
                        , context.getResources().getString(R.string.parse_server_app_id), id, pushType, null, null, title);
            } else {
                // isPushShown also records the id plus alert as shown, so the same pair arriving
                // again is skipped until resetShownPushRecords prunes it.
                if (!isPushShown(String.valueOf(id), title)) {
                    String contentTitle = json.getString("description");
                    String iconUrl = json.optString("iconUrl");
                    String url = json.optString("url");
                    String id2 = null;
                    // With no url, the detail link is built from id, locale and newsType, locale
                    // then becomes required, and the numeric id becomes the tracking name.
                    if (TextUtils.isEmpty(url)) {
                        int newsType = json.optInt("newsType");
                        String locale = json.getString("locale");
                        url = buildDetailUrl(id, locale, newsType);
                        id2 = String.valueOf(id);
                    }
                    Notification notification;
                    // Reply pushes pass description and alert to buildNotification in the reverse
                    // order from other types and use the current time as notification id; other
                    // types use the alert's hash as id. The PendingIntent request code is the
                    // alert hash in both cases.
                    if ("reply".equals(pushType)) {
                        TrackHelper.trackParsePush("receive_reply", null);
                        notification = NotificationHelper.buildNotification(context, contentTitle, title,
                                iconUrl, buildPendingIntent(context, url, title.hashCode(), extras), null, true);
                        NotificationHelper.showNotification(context, (int) System.currentTimeMillis(), notification);
                    } else {
                        notification = NotificationHelper.buildNotification(context, title, contentTitle,
                                iconUrl, buildPendingIntent(context, url, title.hashCode(), extras), null, true);
                        NotificationHelper.showNotification(context, title.hashCode(), notification);
                    }
                    BadgeHelper.addBadge(context);
                    // Tracking name: the numeric id when the link was built here, otherwise the
                    // alert text.
                    id2 = id2 == null ? title : id2;
                    TrackHelper.trackPushReceived(id2);
                    EventTracker2.trackAction("Parse Push Receive", id2);
                    // The receipt track request is sent only when notifications can be posted;
                    // reply pushes also carry the sender and receiver ids.
                    if (NotificationHelper.canPostNotifications(context)) {
                        if ("reply".equals(pushType)) {
                            String fromUserId = json.optString("FromUserId");
                            String toUserId = json.optString("ToUserId");
                            ParseTrackRequest.getInstance().sendPushTrack(context.getResources().getString(R.string.parse_server_base_url), context.getResources().getString(R.string.parse_server_app_id), id, pushType, fromUserId, toUserId, title);
                        } else {
                            // Sending track request.
                            ParseTrackRequest.getInstance().sendPushTrack(context.getResources().getString(R.string.parse_server_base_url), context.getResources().getString(R.string.parse_server_app_id), id, pushType, null, null, title);
                        }


                    }

                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The receipt time is formatted as yyyy-MM-dd HH:mm:ss in GMT, so the
                    // personalization label, which joins edition, id, locale, version name and
                    // that time with underscores, doesn't depend on the device time zone.
                    ft.setTimeZone(TimeZone.getTimeZone("GMT"));

                    TrackHelper.trackParsePush("receive_personalization", String.format("%s_%d_%s_%s_%s", AppSettings.getInstance().getEdition(), json.optLong("id"), NewsUtil.getLocale().toString(), AppEnvironment.getInstance().getVersionName(), ft.format(new Date())));

                }
            }
        }
    }


    /**
     * Locale.US keeps the %d digits in ASCII. For example, id 42, locale en and newsType 3 give
     * the path en/detail.html on the default host, with query type=3 and fragment detail42.
     */
    public static String buildDetailUrl(long id, String locale, int newsType) {
        return String.format(Locale.US,"http://%s/%s/detail.html?type=%d#detail%d", HostConfig.getInstance().getDefaultHost(), locale, newsType, id);
    }

    private static PendingIntent buildPendingIntent(Context context, String url, int requestCode, Bundle extras) {
        Intent holder = new Intent(context, StartActivity.class);
        holder.setData(Uri.parse(url));
        holder.putExtras(extras);
        holder.putExtra("from_push_service", true);
        // With FLAG_UPDATE_CURRENT, two pushes with the same alert hash and the same url share one
        // PendingIntent, and the later one's extras replace the earlier ones.
        return PendingIntent.getActivity(context, requestCode, holder,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handlePushClick(Context context, Intent intent) {
        try {
            boolean pushFromPull = intent.getBooleanExtra("push_from_pull", false);
            // The payload comes from the com.parse.Data extra; any failure here or later, such as
            // a missing extra or key, lands in the empty catch, and every step after it is
            // skipped.
            JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));

            String title = data.getString("alert");
            String url = data.optString("url");
            long id = data.getLong("id");
            String clickName;
            // The click name is the numeric id when the payload has no url and the alert text
            // otherwise, the same rule showPushNotification uses for the receive name.
            if (TextUtils.isEmpty(url)) {
                clickName = String.valueOf(id);
            } else {
                clickName = title;
            }

            // type is read with getString here, while the receive path uses optString, so a
            // payload without type throws and the click goes unreported.
            String type = data.getString("type");

            // push_from_pull selects the pull-open track; otherwise the pull track is sent, with
            // sender and receiver ids for replies.
            if (pushFromPull) {
                ParseTrackRequest.getInstance().pullNewsOpen(context.getResources().getString(R.string.parse_server_base_url), context.getResources().getString(R.string.parse_server_app_id), String.valueOf(id), type, title);
            } else {
                if ("reply".equals(type)) {
                    String fromUserId = data.optString("FromUserId");
                    String toUserId = data.optString("ToUserId");
                    ParseTrackRequest.getInstance().sendPullTrack(context.getResources().getString(R.string.parse_server_base_url), context.getResources().getString(R.string.parse_server_app_id), id, type, fromUserId, toUserId, title);
                } else {
                    ParseTrackRequest.getInstance().sendPullTrack(context.getResources().getString(R.string.parse_server_base_url), context.getResources().getString(R.string.parse_server_app_id), id, type, null, null, title);
                }
            }


            TrackHelper.trackParsePushClick(clickName);

            // A Flurry session is started and ended just around this one event.
            FlurryTracker.startSession(context);
            FlurryTracker.logEvent("push_click", clickName);
            FlurryTracker.endSession(context);
            bh.a(intent);
            EventTracker2.trackAction("Parse Push Click", clickName);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a toast in both branches, saying whether the flag was already on.
     */
    public static void enableTestPushGroup(Context context) {
        Log.d(TAG, "parse push TestPushGroup enabled!");

        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        if(parseInstallation.s("TestPushGroup")) {
            TaskRunner.showToast(context,"parse push TestPushGroup has already been enabled!");
        } else {
            parseInstallation.a("TestPushGroup", true);
            parseInstallation.y();
            TaskRunner.showToast(context,"parse push TestPushGroup enabled!");
        }
    }

    public static boolean isTestPushGroupEnabled() {
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        return parseInstallation.s("TestPushGroup");
    }

    /**
     * Needs a logged-in account when the installation has no userId, because getAccount() is
     * dereferenced without a null check in that branch.
     */
    public static void syncUserIdToParse() {
        Log.d(TAG, "parse push update userId to parse");
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        if(!TextUtils.isEmpty(parseInstallation.getString("userId"))) {
            Log.d(TAG, "parse userId already exited");
        } else {
            parseInstallation.a("userId", (Object) AccountManager2.getInstance().getAccount().getUserId());
            parseInstallation.y();
        }
    }

    /**
     * Counterpart of syncUserIdToParse; when no userId is stored it only logs.
     */
    public static void removeUserIdFromParse() {
        Log.d(TAG, "parse push remove userId to parse");
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        if(TextUtils.isEmpty(parseInstallation.getString("userId"))) {
            Log.d(TAG, "parse userId already removed");
        } else {
            parseInstallation.j("userId");
            parseInstallation.y();
        }
    }

    /**
     * The query is built on userId with toUserId, and the payload comes from buildReplyJson with
     * the current account's nickname and picture, so a logged-in account is required. FromUserId
     * and ToUserId are put into the JSON after setData and b() have been called, and that JSON
     * then goes to the tracking server together with the client key.
     */
    public static void sendReplyPush(Context context, String toUserId, String commentId) {
        ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
        query.a("userId", toUserId);

        ParsePush push = new ParsePush();
        push.setQuery(query);

        try {
            JSONObject jsonObject = buildReplyJson(context, context.getResources().getString(R.string.reply_push_title),
                    String.format(context.getResources().getString(R.string.reply_push_content), AccountManager2.getInstance().getAccount().getNickName()),
                    AccountManager2.getInstance().getAccount().getPicture(), commentId);
            push.setData(jsonObject);
            push.b();

            jsonObject.put("FromUserId", AccountManager2.getInstance().getAccount().getUserId());
            jsonObject.put("ToUserId", toUserId);
            ParseTrackRequest.getInstance().sendPushRequest(context.getResources().getString(R.string.parse_server_base_url)
                    ,context.getResources().getString(R.string.parse_server_app_id)
                    ,context.getResources().getString(R.string.parse_server_client_key)
                    ,commentId, toUserId, jsonObject);
        } catch (Exception e) {
            Log.d(TAG, "sendPush Exception" + e);
        }
    }

    /**
     * A failing put is only logged, so the object can lack the keys after it. commentId is stored
     * as id, and showPushNotification reads id with getLong, so that path expects a numeric
     * comment id; type "reply" sends the push down its reply branch.
     */
    public static JSONObject buildReplyJson(Context context, String description, String alert, String imageUrl, String commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alert", alert);
            jsonObject.put("badge", "Increment");
            jsonObject.put("description", description);
            jsonObject.put("iconUrl", imageUrl);
            jsonObject.put("id", commentId);
            jsonObject.put("locale", NewsUtil.getLanguageTag());
            jsonObject.put("sound", "default");
            jsonObject.put("type", "reply");
        } catch (Exception e) {
            Log.d(TAG, "buildJson Exception" + e);
        }

        return jsonObject;
    }

    /**
     * Each flag is applied only when its key is present and not JSON null. rate and share turn on
     * only for the value 1, and any other value, non-numbers included, turns them off.
     */
    public static void handleOnlineConfig(JSONObject json) {
        JSONObject googleRate = json.optJSONObject("data");
        if (null != googleRate) {
            Log.d(TAG, "parse Online Config Data, google rate, share app %s ", googleRate.toString());
            if (!googleRate.isNull("rate")) {
                TrackHelper.trackParsePush("receive_rate", null);
                RateHelper.setNeedToShow(1 == googleRate.optInt("rate"));
            }
            if (!googleRate.isNull("share")) {
                ShareAppNoticeHelper.setNeedToShow(1 == googleRate.optInt("share"));
            }
            if (!googleRate.isNull("notice_order")) {
                UserNoticeHelper.setNoticeOrderType(googleRate.optInt("notice_order"));
            }
        }
    }

    /**
     * The key is id followed by message, so id 7 with alert Hi gives 7Hi. Returns true if an entry
     * with that key exists; otherwise it appends the key with the current time and saves the list,
     * so the first call for a key returns false and marks it as shown. An empty or unparsable
     * cache is replaced by a fresh array.
     */
    public static boolean isPushShown(String id, String message) {
        boolean find = false;
        JSONArray filterShownNewsArray = null;
        String idString = id + message;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());

        String filterCache = prefs.getString("push_news_cache_shown_id", "");
        Log.d(TAG, "before filter ---> " + filterCache);
        try {
            filterShownNewsArray = new JSONArray(filterCache); //may be failure if cache is empty
            for (int i = 0; i < filterShownNewsArray.length(); i++) {
                JSONObject item = filterShownNewsArray.getJSONObject(i);
                String shownId = item.optString("id");
                if (idString.equals(shownId)) {
                    find = true;
                    break;
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            filterShownNewsArray = new JSONArray();
        }

        if (!find && !StringUtils.isEmptyString(idString)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", idString);
                object.put("time", DateUtil.now());
                filterShownNewsArray.put(object);
                Log.d(TAG, "after filter ---> " + filterShownNewsArray.toString());
                SharedPreferences.Editor editor = prefs.edit().putString("push_news_cache_shown_id", filterShownNewsArray.toString());
                EditorCommitter.getInstance().commitEditor(editor);
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }

        return find;
    }

    /**
     * Keeps only the entries whose stored time is less than two days from now by
     * DateUtil.daysBetween, then rewrites the list. If the stored value is empty or doesn't parse,
     * the JSONException skips the write and leaves the stored value as it was.
     */
    public static void resetShownPushRecords() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        String filterCache = prefs.getString("push_news_cache_shown_id", "");
        Log.d(TAG, "check reset ---> " + filterCache);
        JSONArray filterShownNewsArray = new JSONArray();
        try {
            Date currentDate = new Date();
            JSONArray olderArray = new JSONArray(filterCache);
            for (int i = 0; i < olderArray.length(); i++) {
                JSONObject item = olderArray.getJSONObject(i);
                Date showDate = DateUtil.parseDate(item.optString("time"));
                int daysBetween = DateUtil.daysBetween(currentDate, showDate);
                if (daysBetween < 2) {
                    filterShownNewsArray.put(item);
                }
            }

            Log.d(TAG, "check reset result ---> " + filterShownNewsArray.toString());

            SharedPreferences.Editor editor = prefs.edit().putString("push_news_cache_shown_id", filterShownNewsArray.toString());
            EditorCommitter.getInstance().commitEditor(editor);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
