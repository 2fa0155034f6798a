/*
 * Builds and sends the app's news API requests through one shared instance. Each request method
 * starts from an endpoint URL under getBaseUrl and appends its own query parameters. It then calls
 * appendQueryParams with the user token, an origin code from NewsOrigin and the app key, logs the
 * URL, builds a request with ah and passes it with the caller's callback to httpClient. Among the
 * request methods, only verifyIp returns a result itself. getNewsUrl and getRelatedNewsUrl only
 * build page URLs and send nothing.
 */
package io.topstory.news.data;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;
import com.d.a.u;

import io.topstory.news.AppInfo;
import io.topstory.news.ConfigProxy;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequestWrapper extends ApiClient {

    /**
     * Created at class load; the private constructor leaves getInstance as the only way to reach
     * it.
     */
    private static NewsRequestWrapper INSTANCE = new NewsRequestWrapper();

    /**
     * Fixed count sent as the c parameter by requestAtlasRelatedNews.
     */
    private final int requestLimit = 6;
    /**
     * Taken once from ApiClient.getClient in the constructor. Every request uses it except
     * sendUserPreferences, which derives its own client from it.
     */
    private final ae httpClient;

    private NewsRequestWrapper() {
        httpClient = getClient();
    }

    public static NewsRequestWrapper getInstance() {
        return INSTANCE;
    }

    private static String getTabsUrl() {
        return getBaseUrl() + "/api/v2/infostream/tabs.json";
    }

    /**
     * Uses the configured host over plain http instead of getBaseUrl; verifyIp uses this when
     * called with isDebugVersion true.
     */
    private static String getTabsUrlForIp() {

        return "http://" + ConfigProxy.getAppInfo().getHost() + "/api/v2/infostream/tabs.json";
    }

    private static String getInfosUrl() {
        return getBaseUrl() + "/api/v4/infostream/tab/infos.json";
    }

    private static String getTopUrl() {
        return getBaseUrl() + "/api/infostream/top.json";
    }

    /**
     * Falls back to the app key when the item has no locale. A news item with id 42 and locale
     * "en" gives <base>/en/detail.html#detail42.
     */
    private static String getNewsDetailUrl(News news) {
        String locale = news.getLocale();
        if (TextUtils.isEmpty(locale)) {
            locale = getAppKey();
        }
        return buildDetailUrl(String.valueOf(news.getNewsId()), locale);
    }

    private static String buildDetailUrl(String newsId, String locale) {
        return getBaseUrl() + "/" + locale + "/detail.html#detail" + newsId;
    }

    /**
     * isChangeable selects ltabs=2 instead of 0. ur is always YesNo.YES, whose value is 0, and sc
     * is fixed at 30.
     */
    public void requestTabs(boolean isChangeable, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getTabsUrl()).buildUpon();
        builder.appendQueryParameter("ur", String.valueOf(YesNo.YES.getValue()));
        builder.appendQueryParameter("sc", String.valueOf(30));
        builder.appendQueryParameter("ltabs", String.valueOf((isChangeable ? 2 : 0)));

        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Request news tabs: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Verify the ip can be connected.
     */
    public boolean verifyIp(boolean isDebugVersion, String ip) {
        // Probes the tabs endpoint on either the configured host or the given ip, with verify=true
        // and the same fixed parameters as a non-changeable requestTabs.
        String url = isDebugVersion ? getTabsUrlForIp() : "http://" + ip + "/api/v2/infostream/tabs.json";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("verify", "true");
        builder.appendQueryParameter("ur", String.valueOf(YesNo.YES.getValue()));
        builder.appendQueryParameter("sc", String.valueOf(30));
        builder.appendQueryParameter("ltabs", String.valueOf(0));

        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        url = builder.build().toString();
        Log.d("NewsRequestWrapper", "verify ip by request news tabs: %s", url);

        ag request = new ah().a(url).a();

        // Returns true only when c() on the result of a() is true. An IOException is logged and,
        // like any other outcome, gives false.
        try {
            if (httpClient.a(request).a().c()) {
                return true;
            }
        } catch (IOException e) {
            Log.d("NewsRequestWrapper", "verify ip by request news tabs failure", e);
        }
        return false;
    }

    public static String getNewsUrl(News news, int from) {
        return getNewsUrl(news, getUserToken(), from);
    }

    public static String getNewsUrl(News news, int from, int srcId) {
        return getNewsUrl(news, getUserToken(), from, srcId);
    }

    public static String getNewsUrl(News news, String userId, int from) {
        return getNewsUrl(news, userId, from, -1);
    }

    /**
     * Index and feedback items open their own link unchanged. Every other item gets the detail
     * page with tabid (-1 when it has no tab), type, ds and, for a non-negative srcId only, srcId.
     * The overloads without srcId pass -1, which leaves it out.
     */
    public static String getNewsUrl(News news, String userId, int from, int srcId) {
        String url;
        if (news.isIndexOrFeedback()) {
            url = news.getLink();
        } else {
            Uri.Builder builder = Uri.parse(getNewsDetailUrl(news)).buildUpon();
            NewsTab tab = news.getTabType();
            builder.appendQueryParameter("tabid", String.valueOf(tab == null ? -1 : tab.id));
            builder.appendQueryParameter("type", String.valueOf(news.getType()));
            builder.appendQueryParameter("ds", news.getDataSource());
            if (srcId >= 0) {
                builder.appendQueryParameter("srcId", String.valueOf(srcId));
            }
            // appendCommonParams passes null as the app key argument, so this path adds the user
            // id and origin without an app key.
            appendCommonParams(builder, userId, from);
            // Replaces every "%23?" in the built string with "#", so an encoded '#' placed in
            // front of the query comes out as a literal fragment marker.
            url = builder.build().toString().replace("%23?", "#");
        }

        Log.d("NewsRequestWrapper", url);
        return url;
    }

    /**
     * Uses the app key as the locale and RELATED_NEWS as the origin; tabid is appended after the
     * common parameters.
     */
    public static String getRelatedNewsUrl(String newsId, int tabId) {
        Uri.Builder builder = Uri.parse(buildDetailUrl(newsId, getAppKey())).buildUpon();
        appendCommonParams(builder, getUserToken(), NewsOrigin.RELATED_NEWS.getValue());
        builder.appendQueryParameter("tabid", String.valueOf(tabId));

        String url = builder.build().toString().replace("%23?", "#");
        Log.d("NewsRequestWrapper", url);

        return url;
    }

    /**
     * A null tab sends nothing and never calls the callback. dtl is true for FUNNY channel tabs
     * and for tabs where isNewVideo holds. The tab's feature is sent as the origin and its name as
     * args.
     */
    public void requestNewsList(NewsTab tab, final int count, final long id,
                                final long refreshId, final long hid, final long historyMid, int noImgCount,
                                final long rti, int queryRefresh, boolean isForLoadMore,
                                final NewsCallback callback) {
        if (tab != null) {
            boolean dtl = false;
            if (tab.type == NewsChannel.FUNNY.getValue()) {
                dtl = true;
            } else if (tab.isNewVideo()) {
                dtl = true;
            }

            requestNewsList(tab.id, tab.feature, tab.name, count, id, refreshId, hid, historyMid, noImgCount, rti,
                    queryRefresh, isForLoadMore, dtl, callback);
        }
    }

    /**
     * Targets the v4 infos endpoint and passes all history parameters through.
     */
    public void requestNewsList(int tabId, int origin, String args, final int count, final long id,
                                final long refreshId, final long hid, final long historyMid, int noImgCount,
                                final long rti, int queryRefresh, boolean isForLoadMore,
                                boolean dtl, final NewsCallback callback) {
        requestNewsListFromUrl(tabId, origin, args, count, id, refreshId, hid, historyMid, noImgCount, rti,
                queryRefresh, isForLoadMore, dtl, callback, getInfosUrl());
    }

    /**
     * Targets the older /api/infostream/tab/infos.json endpoint. hid and historyMid are fixed at
     * 0, which still sends hid=0 and hmid=0.
     */
    public void requestNewsList(int tabId, int origin, String args, final int count, final long id,
                                final long refreshId, int noImgCount,
                                final long rti, int queryRefresh, boolean isForLoadMore,
                                boolean dtl, final NewsCallback callback) {
        requestNewsListFromUrl(tabId, origin, args, count, id, refreshId, 0, 0, noImgCount, rti,
                queryRefresh, isForLoadMore, dtl, callback, getBaseUrl() + "/api/infostream/tab/infos.json");
    }

    /**
     * Shared builder for every news list request, including topic lists whose url already carries
     * topicid. An id or hid below 1 is sent as 0, while mid and hmid are left out only when
     * negative. For example, id -5 and refreshId -1 give id=0 and no mid. c appears only for a
     * positive noImgCount; rti and refresh are always sent.
     */
    private void requestNewsListFromUrl(int tabId, int origin, String args, final int count, final long id,
                                        final long refreshId, final long hid, final long historyMid, int noImgCount,
                                        final long rti, int queryRefresh, boolean isForLoadMore,
                                        boolean dtl, final NewsCallback callback, String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("tid", String.valueOf(tabId));
        builder.appendQueryParameter("up", String.valueOf(count));
        // A load-more request always reports NewsOrigin.LOAD_MORE, whatever origin was passed.
        appendQueryParams(builder, getUserToken(), isForLoadMore ? NewsOrigin.LOAD_MORE.getValue() :
                origin, getAppKey());

        builder.appendQueryParameter("id", String.valueOf(id > 0 ? id : 0));

        if (refreshId >= 0) {
            builder.appendQueryParameter("mid", String.valueOf(refreshId));

        }

        builder.appendQueryParameter("hid", String.valueOf(hid > 0 ? hid : 0));

        if (historyMid >= 0) {
            builder.appendQueryParameter("hmid", String.valueOf(historyMid));
        }

        if (noImgCount > 0) {
            builder.appendQueryParameter("c", String.valueOf(noImgCount));
        }
        builder.appendQueryParameter("rti", String.valueOf(rti));

        builder.appendQueryParameter("refresh", String.valueOf(queryRefresh));

        // At API level 14 or above, the request also asks for webp images and sends the device
        // model.
        if (Build.VERSION.SDK_INT >= 14) {
            builder.appendQueryParameter("img", "webp");
            builder.appendQueryParameter("model", Build.MODEL);
        }
        builder.appendQueryParameter("dtl", String.valueOf(dtl ? 1 : 0));


        url = builder.build().toString();
        Log.d("NewsRequestWrapper", url);

        // The args are attached as the request tag.
        ag request = new ah()
                .a((Object) args)
                .a(url).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Identifies the user with getUserId rather than getUserToken and takes the origin straight
     * from fromTag. c is added only for a positive noImgCount, and cid only for a non-negative
     * channelId.
     */
    public void requestTopNews(int noImgCount, int channelId, final int fromTag, final NewsCallback callback) {
        Uri.Builder builder = Uri.parse(getTopUrl()).buildUpon();
        if (noImgCount > 0) {
            builder.appendQueryParameter("c", String.valueOf(noImgCount));
        }
        if (channelId >= 0) {
            builder.appendQueryParameter("cid", String.valueOf(channelId));
        }
        appendQueryParams(builder, getUserId(), fromTag, getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit top news: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    /**
     * appendQueryParams with a null app key; the page URL builders use it.
     */
    private static void appendCommonParams(Uri.Builder builder, String aff, int from) {
        appendQueryParams(builder, aff, from, null);
    }

    /**
     * c is left out unless noImgCount is positive, and the origin is always RELATED_NEWS.
     */
    public void requestRelatedNews(long newsId, int noImgCount, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getRelevanceUrl()).buildUpon();
        if (noImgCount > 0) {
            builder.appendQueryParameter("c", String.valueOf(noImgCount));
        }
        builder.appendQueryParameter("id", String.valueOf(newsId));
        appendQueryParams(builder, getUserToken(), NewsOrigin.RELATED_NEWS.getValue(), getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit related news: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    private static String getRelevanceUrl() {
        return getBaseUrl() + "/api/infostream/relevance.json";
    }

    /**
     * Queries the latest endpoint with tid set to TabKind.ATLAS (5) and c fixed at requestLimit
     * (6). fid is sent only when it is positive and from is RELATED_NEWS. Whatever from is, the
     * origin sent is RELATED_NEWS and isBiTrack is false.
     */
    public void requestAtlasRelatedNews(long atlasId, long fid, int from, int from_fid, JsonArrayCallback callback){
        Uri.Builder builder = Uri.parse(getLatestUrl()).buildUpon();
        builder.appendQueryParameter("c", String.valueOf(requestLimit));
        builder.appendQueryParameter("tid", String.valueOf(TabKind.ATLAS.getValue()));
        builder.appendQueryParameter("id", String.valueOf(atlasId));
        if(fid > 0 && from == NewsOrigin.RELATED_NEWS.getValue()){
            builder.appendQueryParameter("fid", String.valueOf(fid));
        }
        builder.appendQueryParameter("isBiTrack","false");
        appendQueryParams(builder, getUserToken(), NewsOrigin.RELATED_NEWS.getValue(),getAppKey());
        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit atlas related news: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    private static String getLatestUrl() {
        return getBaseUrl() + "/api/infostream/latest.json";

    }


    /**
     * Asks the weibo endpoint for one item by wid. from serves as the origin and also gates fid,
     * which is sent only when positive and from equals RELATED_NEWS.
     */
    public void requestNewsDetail(long newsId, long fid, int from, BaseSource style, boolean isBiTrack,
                                  int entry, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getWeiboUrl()).buildUpon();
        builder.appendQueryParameter("wid", String.valueOf(newsId));
        if(fid > 0 && from == NewsOrigin.RELATED_NEWS.getValue()){
            builder.appendQueryParameter("fid", String.valueOf(fid));
        }
        builder.appendQueryParameter("isBiTrack", isBiTrack ? "true" : "false");
        // srcid is sent when it is non-negative. For a keyword source, a positive srcId adds
        // srctype, and otherwise the source name goes in q. So a keyword source with srcId 0 sends
        // srcid=0 and q=<name>, while srcId 7 sends srcid=7 and srctype.
        if(style != null) {
            int srcId = style.getSrcId();
            if(srcId >= 0){
                builder.appendQueryParameter("srcid", String.valueOf(srcId));
            }
            if(style.getSrcType() == SourceType.KEYWORD.getValue()) {
                if(srcId >  0) {
                    builder.appendQueryParameter("srctype", String.valueOf(SourceType.KEYWORD.getValue()));
                } else {
                    builder.appendQueryParameter("q", style.getName());
                }
            }
        }

        builder.appendQueryParameter("entry", String.valueOf(entry));
        appendQueryParams(builder, getUserToken(), from, getAppKey());


        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit news detail content: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Same request as the BaseSource overload but takes a bare srcId, so srctype and q are never
     * sent.
     */
    public void requestNewsDetail(long newsId, long fid, int from, int srcId, boolean isBiTrack, int entry, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getWeiboUrl()).buildUpon();
        builder.appendQueryParameter("wid", String.valueOf(newsId));
        if(fid > 0 && from == NewsOrigin.RELATED_NEWS.getValue()){
            builder.appendQueryParameter("fid", String.valueOf(fid));
        }
        builder.appendQueryParameter("isBiTrack", isBiTrack ? "true" : "false");
        if(srcId >= 0){
            builder.appendQueryParameter("srcid", String.valueOf(srcId));
        }

        builder.appendQueryParameter("entry", String.valueOf(entry));
        appendQueryParams(builder, getUserToken(), from, getAppKey());


        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit news detail content: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    private static String getWeiboUrl(){
        return getBaseUrl() + "/api/v2/infostream/weibo.json";
    }

    private static String getLikeUrl() {
        return getBaseUrl() + "/api/infostream/like.json";
    }

    /**
     * Only the app key goes in the query. The body built with u carries the id, the like flag (1
     * or 0), device id, package name, version code, channel and token, with a null token sent as
     * an empty string.
     */
    public void postLike(boolean isLike, long newsId, String token, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getLikeUrl()).buildUpon();
        builder.appendQueryParameter("lc", getAppKey());

        AppInfo appInfo = ConfigProxy.getAppInfo();
        ai body = new u()
                .a("id", String.valueOf(newsId))
                .a("like", isLike ? "1" : "0")
                .a("did", appInfo.getDeviceId())
                .a("pn", appInfo.getPackageName())
                .a("appvc", String.valueOf(appInfo.getVersionCode()))
                .a("chn", appInfo.getChannel())
                .a("token", token != null ? token : "")
                .a();


        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "post like status: %s", url);

        ag request = new ah().a(url).a(body).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Posts {"its": [tags...]} as JSON to user.json. A JSONException before sending is reported to
     * the callback as HTTP 400, and nothing is sent.
     */
    public void sendUserPreferences(ArrayList<String> tags, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/user.json").buildUpon();

        appendQueryParams(builder, getUserToken(), NewsOrigin.INVALID.getValue(), getAppKey());

        JSONObject map = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < tags.size(); i++) {
                jsonArray.put(i, tags.get(i));
            }
            map.put("its", jsonArray);
        } catch (JSONException e) {
            Log.e("NewsRequestWrapper", "send user preferences occurs json exception.");
            callback.onRequestError(HttpURLConnection.HTTP_BAD_REQUEST, "send user preferences occurs json exception.");
            return;
        }


        ai body = ai.a(JSON_MEDIA_TYPE, map.toString());

        // This request goes through the client returned by httpClient.x(), with one-second values
        // set through a, b and c, instead of through the shared httpClient.
        ae client = httpClient.x();
        client.a(1L, TimeUnit.SECONDS);
        client.b(1L, TimeUnit.SECONDS);
        client.c(1L, TimeUnit.SECONDS);

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Send user preferences: %s", url);

        ag request = new ah().a(url).a(body).a();

        client.a(request).a(callback);
    }

    /**
     * Posts {"unitd": {"id": newsId, "reason": [reasons...]}} to the same user.json endpoint as
     * sendUserPreferences. A JSONException here only logs and returns, so the callback is not
     * called in that case.
     */
    public void sendDislikeReasons(long newsId, List<String> reasons, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/user.json").buildUpon();

        appendQueryParams(builder, getUserToken(), NewsOrigin.INVALID.getValue(), getAppKey());

        JSONObject map = new JSONObject();
        try {
            JSONObject unitdataMap = new JSONObject();
            unitdataMap.put("id", newsId);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < reasons.size(); i++) {
                jsonArray.put(i, reasons.get(i));
            }
            unitdataMap.put("reason", jsonArray);
            map.put("unitd", unitdataMap);
        } catch (JSONException e) {
            Log.e("NewsRequestWrapper", "send dislike news reason occurs json exception.");
            return;
        }

        ai body = ai.a(JSON_MEDIA_TYPE, map.toString());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Send dislike news reasons: %s", url);

        ag request = new ah().a(url).a(body).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Sends the OS name, SDK level, display and network type, then calls appendCommonParams with
     * just the app key; no user token or origin is passed.
     */
    public void requestSplashScreens(String display, String network, final JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/splash.json").buildUpon();

        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("osv", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("display", display);
        builder.appendQueryParameter("nt", network);

        appendCommonParams(builder, getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit Spash Screens: %s", url);

        ag request = new ah().a(url).a();

        httpClient.a(request).a(callback);
    }

    /**
     * Fetches a topic by passing the news id as wid, with origin TOPIC.
     */
    public void requestTopicNews(long newsId, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/v2/infostream/topic.json").buildUpon();
        builder.appendQueryParameter("wid", String.valueOf(newsId));

        appendQueryParams(builder, getUserToken(), NewsOrigin.TOPIC.getValue(), getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "Visit TopicNews url : %s", url);

        ag request = new ah().a(url).a();
        httpClient.a(request).a(callback);
    }

    /**
     * Reuses requestNewsListFromUrl on the v4 infos URL with topicid already added.
     * historyTimeStamp is sent as id, while mid, hid and hmid are 0. refresh is the ordinal of
     * RefreshMode.MANUAL, the request is never load-more and dtl is 0. A non-numeric tabId makes
     * Integer.parseInt throw before anything is sent.
     */
    public void requestTopicNewsList(String tabId, long topicId, long historyTimeStamp,
                                     int count, long rti, int origin, int noImgCnt, String args, NewsCallback callback) {
        Uri.Builder builder = Uri.parse(getInfosUrl()).buildUpon();
        builder.appendQueryParameter("topicid", String.valueOf(topicId));
        int tab = Integer.parseInt(tabId);
        requestNewsListFromUrl(tab, origin, args, count, historyTimeStamp, 0, 0, 0,
                noImgCnt, rti, RefreshMode.MANUAL.ordinal(), false, false, callback, builder.build().toString());
    }

    /**
     * Sends the encoded id with origin TABS. It goes through ApiClient's executeRequest with false
     * rather than through httpClient's a and a.
     */
    public void requestOfflineVideo(long newsId, final SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getOfflineUrl()).buildUpon();
        builder.appendQueryParameter("id", encodeId(newsId));
        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        String url = builder.build().toString();
        Log.d("NewsRequestWrapper", "request video offline: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(httpClient, false, request, callback);
    }

    private static String getOfflineUrl() {
        return getBaseUrl() + "/api/infostream/offline.json";
    }

    // Offsets the id by 64 and Base64-encodes it.
    private String encodeId(long newsId) {
        // For newsId 100, the string "164" encodes to "MTY0" plus the line break that
        // Base64.DEFAULT appends. appendQueryParameter then percent-encodes that break.
        return Base64.encodeToString(Long.toString(64 + newsId).getBytes(), Base64.DEFAULT);
    }
}
