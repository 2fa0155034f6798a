/*
 * Eager singleton that sends tracking and error records, one endpoint per record kind. Each
 * endpoint is "classes/<Name>" appended to the caller's base URL, and the app id always goes in
 * the X-Parse-Application-Id header. Push, push-request and event records are JSON bodies sent
 * through postTrack, which adds the device, package, version and app-key fields. Pull records
 * travel as query parameters with appendCommonParams, and image errors post their own smaller
 * body. Every request only logs its outcome through a SimpleJsonCallback, and nothing is reported
 * back to the caller.
 */
package io.topstory.news.tracking;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.ConfigProxy;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseTrackRequest extends ApiClient {

    public static ParseTrackRequest getInstance() {
        return instance;
    }

    /**
     * The client is taken once in the constructor and shared by every request from this instance.
     */
    private final ae client;

    /**
     * The instance is built when the class loads, so getClient runs at that point rather than on
     * first use.
     */
    private static ParseTrackRequest instance = new ParseTrackRequest();

    private ParseTrackRequest() {
        client = getClient();
    }

    public void sendPushTrack(String baseUrl, String appId, long newsId, String category, String fromUserId, String toUserId, String alert) {
        // Posts to the PushReceived endpoint.
        sendNewsTrack(pushReceivedUrl(baseUrl), appId, newsId, category, fromUserId, toUserId, alert);
    }

    public void sendPullTrack(String baseUrl, String appId, long newsId, String category, String fromUserId, String toUserId, String alert) {
        // Posts to the PushOpen endpoint.
        sendNewsTrack(pushOpenUrl(baseUrl), appId, newsId, category, fromUserId, toUserId, alert);
    }

    private void sendNewsTrack(String url, String appId, long newsId, String category, String fromUserId, String toUserId, String alert) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            // The value is local time with milliseconds and a numeric zone offset, so it ends like
            // .123+0800.
            String nowAsISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
            jsonObject.put("date", nowAsISO);
            jsonObject.put("newsId", newsId);
            jsonObject.put("type", category);
            // Both user ids are added only when fromUserId is non-empty. If toUserId is null,
            // Android's JSONObject.put removes that key instead of storing null.
            if (!StringUtils.isEmptyOrNull(fromUserId)) {
                jsonObject.put("ToUserId", toUserId);
                jsonObject.put("FromUserId", fromUserId);
            }
            if (!StringUtils.isEmptyOrNull(alert)) {
                jsonObject.put("alert", alert);
            }
            postTrack(url, appId, jsonObject);
        } catch (JSONException e) {
            // A JSON error here is printed and nothing is sent.
            e.printStackTrace();
        }
    }

    public void sendPushRequest(String baseUrl, String appId, String channel, String newsId, String userId, JSONObject data) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null data object leaves the "data" key out of the body.
            jsonObject.put("data", data);
            jsonObject.put("userId", userId);
            jsonObject.put("newsId", newsId);
            // The channel is sent under the "clientKey" key.
            jsonObject.put("clientKey", channel);
            postTrack(pushRequestUrl(baseUrl), appId, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postTrack(String url, String appId, JSONObject jsonObject) {
        try {
            // The common fields are added to the caller's own object, which also changes the
            // object postEvent passes in.
            jsonObject.put("did", ConfigProxy.getInstance().getDeviceId());
            jsonObject.put("appIdentifier", ConfigProxy.getInstance().getPackageName());
            jsonObject.put("appvc", ConfigProxy.getInstance().getVersionCode());
            jsonObject.put("lc", getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parsing and rebuilding leaves the URL unchanged, so the logged URL matches the one
        // requested.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        ai body = ai.a(JSON_MEDIA_TYPE, jsonObject.toString());
        ag request = new ah().a(builder.toString()).b("X-Parse-Application-Id", appId).a(body).a();
        client.a(request).a(new SimpleJsonCallback() {

            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d("ParseTrackRequestWrapper", "parse track success: %s", jsonObject == null ? "" : jsonObject.toString());
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                Log.d("ParseTrackRequestWrapper", "parse track failure: %s", errorMsg);
            }
        });
        Log.d("ParseTrackRequestWrapper", "parse track url: %s", builder.toString());
        Log.d("ParseTrackRequestWrapper", "parse track data: %s", jsonObject.toString());
    }

    //Pull received 传递参数
    public void pullNewsReceive(String baseUrl, String appId, String newsId, String category, String alert) {
        // Pull receipts carry their data as query parameters, and no body is attached to this
        // request.
        Uri.Builder uriBuilder = Uri.parse(pullReceivedUrl(baseUrl)).buildUpon();
        String nowAsISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        uriBuilder.appendQueryParameter("date", nowAsISO);
        uriBuilder.appendQueryParameter("newsId", newsId);
        uriBuilder.appendQueryParameter("type", category);
        // An empty or null alert is left out, so the URL only carries "alert" when one exists.
        if (!StringUtils.isEmptyOrNull(alert)) {
            uriBuilder.appendQueryParameter("alert", alert);
        }
        // appendCommonParams from ApiClient adds the shared parameters, keyed with the app key.
        appendCommonParams(uriBuilder, getAppKey());
        String url = uriBuilder.build().toString();
        Log.d("ParseTrackRequestWrapper", "pull news receive url: %s", url);
        ag request = new ah().a(url).b("X-Parse-Application-Id", appId).a();
        client.a(request).a(new SimpleJsonCallback() {

            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d("ParseTrackRequestWrapper", "parse track success: %s", jsonObject == null ? "" : jsonObject.toString());
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                Log.d("ParseTrackRequestWrapper", "parse track failure: %s", errorMsg);
            }
        });
    }

    /**
     * Works like pullNewsReceive but targets the PullOpen endpoint.
     */
    public void pullNewsOpen(String baseUrl, String appId, String newsId, String category, String alert) {
        Uri.Builder uriBuilder = Uri.parse(pullOpenUrl(baseUrl)).buildUpon();
        String nowAsISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        uriBuilder.appendQueryParameter("date", nowAsISO);
        uriBuilder.appendQueryParameter("newsId", newsId);
        uriBuilder.appendQueryParameter("type", category);
        if (!StringUtils.isEmptyOrNull(alert)) {
            uriBuilder.appendQueryParameter("alert", alert);
        }
        appendCommonParams(uriBuilder, getAppKey());
        String url = uriBuilder.build().toString();
        Log.d("ParseTrackRequestWrapper", "pull news open url: %s", url);
        ag request = new ah().a(url).b("X-Parse-Application-Id", appId).a();
        client.a(request).a(new SimpleJsonCallback() {

            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d("ParseTrackRequestWrapper", "parse track success: %s", jsonObject == null ? "" : jsonObject.toString());
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                Log.d("ParseTrackRequestWrapper", "parse track failure: %s", errorMsg);
            }
        });
    }

    public void postImageError(String baseUrl, String appId, String errorType, String errorMsg, boolean debug) {
        // With an empty error type nothing is built or sent.
        if (TextUtils.isEmpty(errorType)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_type", errorType);
            jsonObject.put("error_msg", errorMsg);
            jsonObject.put("debug", debug);
            jsonObject.put("lc", getAppKey());
            // Only the app key and device id are added, because this body does not go through
            // postTrack and so lacks the package and version fields.
            jsonObject.put("did", ConfigProxy.getInstance().getDeviceId());
        } catch (JSONException e) {
            // A JSON error quietly drops the report.
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(imageErrorUrl(baseUrl)).buildUpon();
        ai body = ai.a(JSON_MEDIA_TYPE, jsonObject.toString());
        ag request = new ah().a(uriBuilder.toString()).b("X-Parse-Application-Id", appId).a(body).a();
        client.a(request).a(new SimpleJsonCallback() {

            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d("ParseTrackRequestWrapper", "post image load error log success: %s", jsonObject == null ? "" : jsonObject.toString());
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                Log.d("ParseTrackRequestWrapper", "post image load error log failure: %s", errorMsg);
            }
        });
    }

    public void postEvent(String baseUrl, String appId, String eventCategory, String eventAction, String eventLabel) {
        // With an empty category nothing is sent; a null action or label is left out of the body.
        if (TextUtils.isEmpty(eventCategory)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", eventCategory);
            jsonObject.put("action", eventAction);
            jsonObject.put("label", eventLabel);
        } catch (JSONException e) {
            return;
        }
        postTrack(trackUrl(baseUrl), appId, jsonObject);
    }

    /**
     * The base URL is joined with no separator, so it needs a trailing slash. For example, a base
     * ending in /1/ gives a URL ending in /1/classes/PushReceived.
     */
    private static String pushReceivedUrl(String baseUrl) {
        return baseUrl + "classes/PushReceived";
    }

    private static String pullReceivedUrl(String baseUrl) {
        return baseUrl + "classes/PullReceived";
    }

    private static String pullOpenUrl(String baseUrl) {
        return baseUrl + "classes/PullOpen";
    }

    private static String pushOpenUrl(String baseUrl) {
        return baseUrl + "classes/PushOpen";
    }

    private static String pushRequestUrl(String baseUrl) {
        return baseUrl + "classes/PushRequest";
    }

    private static String imageErrorUrl(String baseUrl) {
        return baseUrl + "classes/ImageError";
    }

    private static String trackUrl(String baseUrl) {
        return baseUrl + "classes/Track";
    }
}
