/*
 * Reports share and favourite actions on an item to the server's user endpoint. Each public method
 * builds a small JSON object keyed by the action name, with the id as a string, and passes it to
 * sendUserAction. sendUserAction serialises it with JSON_MEDIA_TYPE into the request and sends it
 * to a URL that carries only the common parameters. The caller's callback receives the outcome
 * either way.
 */
package io.topstory.news.useraction;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用户行为数据的请求工作类
 */
public class UserActionUploadRequestWrapper extends ApiClient {

    public static void uploadShareAction(long id, String channel, SimpleJsonCallback apiCallback) {
        try {
            JSONObject data = new JSONObject();
            // The id is sent as a string: id 123 shared via channel "mail" gives
            // {"share":"123","channel":"mail"}.
            data.put("share", String.valueOf(id));
            data.put("channel", channel);
            sendUserAction(data, apiCallback);
        } catch (JSONException e) {
            Log.d("UserActionUploadRequestWrapper", "upload user share action failed", e);
            // A JSON build failure is reported to the callback with code 10000, and no request is
            // made.
            apiCallback.onRequestError(10000, e.getMessage());
        }
    }

    public static void uploadFavoriteAction(long id, SimpleJsonCallback apiCallback) {
        try {
            JSONObject data = new JSONObject();
            data.put("favorite", String.valueOf(id));
            sendUserAction(data, apiCallback);
        } catch (JSONException e) {
            Log.d("UserActionUploadRequestWrapper", "upload user favorite action failed", e);
            apiCallback.onRequestError(10000, e.getMessage());
        }
    }

    private static void sendUserAction(JSONObject data, SimpleJsonCallback callback) {
        // Unlike the ad requests, no "from" user token is appended here; the action data travels
        // in the body rather than the query.
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/user.json").buildUpon();
        appendCommonParams(builder, getAppKey());
        ai requestBody = ai.a(JSON_MEDIA_TYPE, data.toString());
        String url = builder.build().toString();
        Log.d("UserActionUploadRequestWrapper", "Send user action info : %s", url);

        ag request = new ah()
                .a(url)
                .a(requestBody)
                .a();

        getClient().a(request).a(callback);
    }
}
