/*
 * Builds and sends the subscription, search and source API requests through one shared client
 * taken from ApiClient. Each public method builds a URL from getBaseUrl plus a fixed path, adds
 * its own query parameters and then the shared token, origin and app key parameters. POST methods
 * also serialize a JSON body. Some methods pass a sync flag to executeRequest, while others hand
 * the request and callback directly to the client. JSON building errors are caught locally; in
 * some methods they reach the callback with code 0, and in others they only print a stack trace.
 */
package io.topstory.news.subscription;

import android.net.Uri;

import com.lorsania.util.Base64;
import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.RequestCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.PairKey;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionRequestWrapper extends ApiClient {

    private static final String TAG = "SubscriptionRequestWrapper";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static SubscriptionRequestWrapper INSTANCE = new SubscriptionRequestWrapper();
    /**
     * Fetched once from ApiClient in the constructor and used for every request and cancellation.
     */
    private final ae client;

    public static SubscriptionRequestWrapper getInstance() {
        return INSTANCE;
    }

    private SubscriptionRequestWrapper() {
        super();
        client = getClient();
    }

    /**
     * Cancels every request sent with this tag.
     */
    public void cancelRequest(String tag) {
        client.a((Object) tag);
    }

    /**
     * Passes true as the sync flag to executeRequest.
     */
    public void requestSubscribed(List<PairKey> keys, int n, JsonArrayCallback callback) {
        postSubscribedSourceInfo(true, keys, n, callback);
    }

    /**
     * n is sent as c and dtl is fixed at 0. The body has one srcids entry per key; e.g. two keys
     * give srcids with two {id, type, newsid} objects. On a JSON error the callback gets code 0
     * and no request is built.
     */
    private void postSubscribedSourceInfo(boolean sync, List<PairKey> keys, int n,
                                          JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getSubscribeUrl()).buildUpon();
        builder.appendQueryParameter("c", String.valueOf(n));
        builder.appendQueryParameter("dtl", String.valueOf(0));
        appendQueryParams(builder, getCommonParams(), NewsOrigin.SUBSCRIPTION_USER.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request subscribed source info: %s", url);

        try {
            ai requestBody = ai
                    .a(JSON_MEDIA_TYPE, buildSourceIdsJson(keys));
            ag request = new ah().a((Object) "subscribed_source_info").a(url).a(requestBody).a();
            executeRequest(client, sync, request, callback);
        } catch (JSONException e) {
            Log.e(TAG, "cover post data fail", e);
            callback.onRequestError(0, "covert post data fail");
        }
    }

    /**
     * Same endpoint and body shape as postSubscribedSourceInfo, but with c=0 and a one-element
     * srcids array. It skips executeRequest and gives the callback directly to the client call.
     */
    public void requestSourceInfo(PairKey pairKey, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getSubscribeUrl()).buildUpon();
        builder.appendQueryParameter("c", String.valueOf(0));
        builder.appendQueryParameter("dtl", String.valueOf(0));
        appendQueryParams(builder, getCommonParams(), NewsOrigin.SUBSCRIPTION_USER.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request source info: %s", url);

        ai requestBody = null;
        try {
            requestBody = ai.a(JSON_MEDIA_TYPE,
                    buildSingleSourceIdsJson(pairKey));
            ag request = new ah().a(url).a(requestBody).a();
            client.a(request).a(callback);
        } catch (JSONException e) {
            Log.e(TAG, "cover post data fail", e);
            callback.onRequestError(0, "covert post data fail");
        }
    }

    public void requestSubscriptionNewsList(int srcId, int srcType, long newsId, int direction,
                                            int size, boolean detail, int refresh,
                                            int adType, JsonArrayCallback callback) {
        // The URL comes from the public helper below, so it matches buildSourceNewsListUrl for the
        // same arguments.
        String url = buildSourceNewsListUrl(srcId, srcType, newsId, direction, size, detail, refresh);
        Log.d(TAG, "request subscription source news list: %s", url);

        ag request = new ah().a(url).a();
        client.a(request).a(callback);
    }

    /**
     * Static and public, so a URL can be built without sending it. E.g. srcId 5, srcType 2, newsId
     * 0, direction 1, size 20, detail false, refresh 0 gives
     * srcid=5&srctype=2&c=20&id=0&up=1&dtl=0&refresh=0, followed by the common parameters.
     */
    public static String buildSourceNewsListUrl(int srcId, int srcType, long newsId,
                                                int direction, int size, boolean detail, int refresh) {
        Uri.Builder builder = Uri.parse(getSourceUrl()).buildUpon();
        builder.appendQueryParameter("srcid", String.valueOf(srcId));
        builder.appendQueryParameter("srctype", String.valueOf(srcType));
        builder.appendQueryParameter("c", String.valueOf(size));
        builder.appendQueryParameter("id", String.valueOf(newsId));
        builder.appendQueryParameter("up", String.valueOf(direction));
        builder.appendQueryParameter("dtl", detail ? String.valueOf(1) : String.valueOf(0));
        builder.appendQueryParameter("refresh", String.valueOf(refresh));
        appendCommonParams(builder, getCommonParams(), getAppKey());
        return builder.build().toString();
    }

    /**
     * dtl is sent as c and index as up, and the body wraps subsPairIds under srcids. On a JSON
     * error nothing is sent and only a stack trace is printed.
     */
    public void requestSubscribedNewsInfo(int dtl, int index, JSONArray subsPairIds, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getSubscribeInfosUrl()).buildUpon();
        builder.appendQueryParameter("c", String.valueOf(dtl));
        builder.appendQueryParameter("up", String.valueOf(index));
        appendQueryParams(builder, getCommonParams(), NewsOrigin.SUBSCRIPTION_USER_LIST.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request subscribed source news info: %s, srcids:%s", url, subsPairIds);

        try {
            JSONObject data = new JSONObject();
            data.put("srcids", subsPairIds);
            ai requestBody = ai.a(JSON_MEDIA_TYPE, data.toString());
            ag request = new ah().a(url).a(requestBody).a();
            client.a(request).a(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the user token, which every builder passes as the token argument of
     * appendQueryParams.
     */
    private static String getCommonParams() {
        return getUserToken();
    }

    private static String getSourceUrl() {
        return getBaseUrl() + "/api/v2/infostream/source.json";
    }

    private static String getSubscribeUrl() {
        return getBaseUrl() + "/api/v2/infostream/subscribe.json";
    }

    private static String getSubscribeInfosUrl() {
        return getBaseUrl() + "/api/infostream/subscribe_infos.json";
    }

    /**
     * Plain request with only the common parameters; the callback goes directly to the client.
     */
    public void requestCategoryList(JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getCategoryTabsUrl()).buildUpon();
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request subscription category list: %s", url);

        ag request = new ah().a(url).a();
        client.a(request).a(callback);
    }

    private static String getCategoryTabsUrl() {
        return getBaseUrl() + "/api/infostream/srctabs.json";
    }

    /**
     * Same as requestSubscribedSourceList except that the sync flag is false.
     */
    public void requestSourceList(int categoryId, int from, JsonArrayCallback callback) {
        fetchSourceList(false, categoryId, from, callback);
    }

    public void requestSubscribedSourceList(int categoryId, int from, JsonArrayCallback callback) {
        fetchSourceList(true, categoryId, from, callback);
    }

    /**
     * from is used as the origin argument of appendQueryParams, where other builders pass a
     * NewsOrigin value.
     */
    private void fetchSourceList(boolean sync, int categoryId, int from, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getSourceListUrl()).buildUpon();
        builder.appendQueryParameter("cid", String.valueOf(categoryId));
        appendQueryParams(builder, getCommonParams(), from, getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request subscription source list: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(client, sync, request, callback);
    }

    private static String getSourceListUrl() {
        return getBaseUrl() + "/api/v2/infostream/srclist.json";
    }

    /**
     * Wraps a single item in a subscribe array; e.g. sub=true for source id 7, type 1 posts
     * subscribe: [{id: 7, type: 1, action: add}]. JSON errors only print a stack trace.
     */
    public void postSubscribedSource(BaseSource source, boolean sub, SimpleJsonCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject item = buildSubscribeItem(source, sub);
            jsonArray.put(item);
            jsonObject.put("subscribe", jsonArray);
            postSubscriptionBody(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every source in one request with the same action; an empty list posts an empty
     * subscribe array.
     */
    public void postSubscribedSources(List<BaseSource> list, boolean sub, SimpleJsonCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (BaseSource source : list) {
                JSONObject item = buildSubscribeItem(source, sub);
                jsonArray.put(item);
            }
            jsonObject.put("subscribe", jsonArray);
            postSubscriptionBody(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both subscribe posts go to the user endpoint with only the common parameters in the URL.
     */
    private void postSubscriptionBody(String json, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getUserUrl()).buildUpon();
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        ai requestBody = ai
                .a(JSON_MEDIA_TYPE, json);
        Log.d(TAG, "postSubscribedSource url:%s, body:%s", url, json);
        ag request = new ah().a(url).a(requestBody).a();
        client.a(request).a(callback);
    }

    /**
     * sub selects add or del as the action.
     */
    private JSONObject buildSubscribeItem(BaseSource source, boolean sub) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", source.getSrcId());
        item.put("type", source.getSrcType());
        item.put("action", (sub ? "add" : "del"));
        return item;
    }

    private static String getUserUrl() {
        return getBaseUrl() + "/api/infostream/user.json";
    }

    /**
     * Not synchronous; size is sent as c and the origin is SEARCH_HOT_SOURCE.
     */
    public void requestHotKeywords(int size, JsonArrayCallback callback) {
        fetchHotKeywords(false, size, callback);
    }

    private void fetchHotKeywords(boolean scync, int size, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getHotKeywordUrl()).buildUpon();
        builder.appendQueryParameter("c", String.valueOf(size));
        appendQueryParams(builder, getCommonParams(), NewsOrigin.SEARCH_HOT_SOURCE.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request hot keyword list: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(client, scync, request, callback);
    }

    private static String getHotKeywordUrl() {
        return getBaseUrl() + "/api/infostream/query_hot.json";
    }

    public void searchNews(String query, long newsId, int num, int direction,
                           int detail, RequestCallback callback) {
        RequestCallback requestCallback = callback;
        int n = num;
        int dir = direction;
        int dtl = detail;

        // Arguments are forwarded unchanged, with the sync flag false.
        fetchNewsSearch(false, query, newsId, n, dir, dtl, requestCallback);
    }

    /**
     * The query is encoded as UTF-8 bytes, then Base64 with flags 0, and sent as q. dtl is fixed
     * at 0, and the detail argument is sent as mi instead.
     */
    private void fetchNewsSearch(boolean sync, String query,
                                 long newsId, int n, int direction,
                                 int detail, RequestCallback callback) {
        Uri.Builder builder = Uri.parse(getSearchUrl()).buildUpon();
        try {
            builder.appendQueryParameter("q", Base64.encodeToString(query.getBytes("UTF-8"), 0));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "requestSearch : encode search string to base64 fail", e);
            callback.onRequestError(0, "requestSearch : encode search string to base64 fail");
        }
        builder.appendQueryParameter("c", String.valueOf(n));
        builder.appendQueryParameter("id", String.valueOf(newsId));
        builder.appendQueryParameter("up", String.valueOf(direction));
        builder.appendQueryParameter("dtl", String.valueOf(0));
        builder.appendQueryParameter("mi", String.valueOf(detail));
        appendQueryParams(builder, getCommonParams(), NewsOrigin.SEARCH_NORMAL_SOURCE.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request hot keyword list: %s", url);
        ag request = new ah().a(url).a();
        executeRequest(client, sync, request, callback);
    }

    private static String getSearchUrl() {
        return getBaseUrl() + "/api/infostream/query_search.json";
    }

    public void requestSearchKeywordId(String query, SimpleJsonCallback callback) {
        fetchSearchKeywordId(false, query, callback);
    }

    /**
     * q is encoded the same way as in fetchNewsSearch; only the common parameters are added after
     * it.
     */
    private void fetchSearchKeywordId(boolean sync, String query, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getSearchIdUrl()).buildUpon();
        try {
            builder.appendQueryParameter("q", Base64.encodeToString(query.getBytes("UTF-8"), 0));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "requestSearchKeywordId : encode search string to base64 fail", e);
            callback.onRequestError(0, "requestSearchKeywordId :  encode search string to base64 fail");
        }
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request hot keyword list: %s", url);
        ag request = new ah().a(url).a();
        executeRequest(client, sync, request, callback);
    }

    private static String getSearchIdUrl() {
        return getBaseUrl() + "/api/infostream/query_id.json";
    }

    /**
     * keys must not be null; an empty list gives a body whose srcids array is empty.
     */
    private static String buildSourceIdsJson(List<PairKey> keys) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (PairKey key : keys) {
            JSONObject item = buildSourceJson(key);
            jsonArray.put(item);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("srcids", jsonArray);

        return jsonObject.toString();
    }

    /**
     * Same body shape as buildSourceIdsJson, for one key.
     */
    private static String buildSingleSourceIdsJson(PairKey pairKey) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        JSONObject item = buildSourceJson(pairKey);

        jsonArray.put(item);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("srcids", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Maps the PairKey's first id to id, its second id to type and its range start to newsid.
     */
    private static JSONObject buildSourceJson(PairKey key) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", key.getFirstId());
        item.put("type", key.getSecondId());
        item.put("newsid", key.getRangeStart());
        return item;
    }

    /**
     * Fixes the origin to NewsOrigin.SUBSCRIPTION; every caller passes getAppKey() as the last
     * argument.
     */
    private static void appendCommonParams(Uri.Builder builder, String token, String clTime) {
        appendQueryParams(builder, token, NewsOrigin.SUBSCRIPTION.getValue(), clTime);
    }

    /**
     * The source is given by srcid and srctype; the sync flag is false.
     */
    public void requestRelatedSources(int srcId, int srcType, JsonArrayCallback callback) {
        Uri.Builder builder = Uri.parse(getRelatedSourceUrl()).buildUpon();
        builder.appendQueryParameter("srcid", String.valueOf(srcId))
                .appendQueryParameter("srctype", String.valueOf(srcType));
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request related source list: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(client, false, request, callback);
    }

    private static String getRelatedSourceUrl() {
        return getBaseUrl() + "/api/infostream/related_srclist.json";
    }

    /**
     * Unlike the search calls, q is sent as plain text rather than Base64. It shares the
     * subscribe_query endpoint with requestSubscribeCount, which identifies the source by srcid
     * and srctype instead.
     */
    public void requestSearchSubscribeCount(String q, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getSubscribeQueryUrl()).buildUpon();
        builder.appendQueryParameter("q", q);
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request source subscribe count: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(client, false, request, callback);
    }

    public void requestSubscribeCount(int srcId, int srcType, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getSubscribeQueryUrl()).buildUpon();
        builder.appendQueryParameter("srcid", String.valueOf(srcId))
                .appendQueryParameter("srctype", String.valueOf(srcType));
        appendCommonParams(builder, getCommonParams(), getAppKey());
        String url = builder.build().toString();
        Log.d(TAG, "request source subscribe count: %s", url);

        ag request = new ah().a(url).a();
        executeRequest(client, false, request, callback);
    }

    private static String getSubscribeQueryUrl() {
        return getBaseUrl() + "/api/infostream/subscribe_query.json";
    }
}
