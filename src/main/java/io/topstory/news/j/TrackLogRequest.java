/*
 * Sends tracking payloads to the tracklog endpoint. Each call tags the URL with the app key,
 * device id, package name, version code and channel from ConfigProxy's AppInfo. It wraps the
 * payload string in a {"data": ...} JSON body and hands the request to the client with a callback.
 * sendData is the variant that discards the outcome.
 */
package io.topstory.news.j;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.AppInfo;
import io.topstory.news.ConfigProxy;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLogRequest extends ApiClient {
    private static TrackLogRequest instance = new TrackLogRequest();

    public static TrackLogRequest getInstance() {
        return instance;
    }

    // http client
    private final ae client2 = getClient();

    private TrackLogRequest() {
    }

    /**
     * Both callback methods are empty, so success and failure are silently dropped.
     */
    public void sendData(String data) {
        sendDataWithCallback(data, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject json) {
                // ignore
            }

            @Override
            public void onRequestError(int statusCode, String error) {
                // ignore
            }
        });
    }

    public void sendDataWithCallback(String data, SimpleJsonCallback callback) {
        if (data == null) {
            // A null payload is sent as an empty string, giving the body {"data":""}.
            data = "";
        }

        AppInfo appInfo = ConfigProxy.getAppInfo();

        Uri.Builder builder = Uri.parse(buildTrackLogUrl()).buildUpon();
        builder.appendQueryParameter("lc", getAppKey());
        builder.appendQueryParameter("did", appInfo.getDeviceId());
        builder.appendQueryParameter("pn", appInfo.getPackageName());
        // The version code goes out as its decimal text, e.g. 120 becomes appvc=120.
        builder.appendQueryParameter("appvc", String.valueOf(appInfo.getVersionCode()));
        builder.appendQueryParameter("chn", appInfo.getChannel());

        try {
            JSONObject datas = new JSONObject();
            // The payload is stored as a JSON string value, not parsed, so data {"a":1} becomes
            // {"data":"{\"a\":1}"} and reaches the server escaped.
            datas.put("data", data);

            ai body = ai.a(JSON_MEDIA_TYPE, datas.toString());

            String url = builder.build().toString();

            Log.d("TrackLogRequest", "request sync data url: %s", url);

            ag request = new ah().a(url).a(body).a();
            client2.a(request).a(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildTrackLogUrl() {
        return getBaseUrl() + "/api/infostream/tracklog.json";
    }
}
