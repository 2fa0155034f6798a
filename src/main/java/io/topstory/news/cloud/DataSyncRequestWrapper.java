/*
 * Sends a user's data array to the cloud sync endpoint. Both public entry points fix a type code,
 * 1 or 2, and pass it to doSync. doSync puts the app key, version, type and user id in the query
 * string and wraps the array under a "data" key in a JSON body. It then hands the request to the
 * client taken from ApiClient when the instance is built. Outcomes reach the caller only through
 * the SimpleJsonCallback, and one eagerly created instance is shared through getInstance.
 */
package io.topstory.news.cloud;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncRequestWrapper extends ApiClient {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same client.
     */
    private static DataSyncRequestWrapper instance = new DataSyncRequestWrapper();

    private final ae httpClient;

    public static DataSyncRequestWrapper getInstance() {
        return instance;
    }

    private DataSyncRequestWrapper() {
        httpClient = getClient();
    }

    public void syncDataType1(String userId, int version, JSONArray data, SimpleJsonCallback callback) {
        doSync(userId, version, data, 1, callback);
    }

    public void syncDataType2(String userId, int version, JSONArray data, SimpleJsonCallback callback) {
        doSync(userId, version, data, 2, callback);
    }

    private void doSync(String userId, int version, JSONArray data, int type, SimpleJsonCallback callback) {
        // A null array is reported to the callback with code 0, and no request is sent.
        if (data == null) {
            callback.onRequestError(0, "data is null");
            return;
        }

        // Url
        Uri.Builder uriBuilder = Uri.parse(getSyncUrl()).buildUpon();
        uriBuilder.appendQueryParameter("lc", getAppKey());
        uriBuilder.appendQueryParameter("version", String.valueOf(version));
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        uriBuilder.appendQueryParameter("userid", userId);

        // Body
        try {
            JSONObject body = new JSONObject();
            body.put("data", data);
            ai requestBody = ai.a(JSON_MEDIA_TYPE, body.toString());
            String url = uriBuilder.build().toString();
            Log.d("DataSyncRequestWrapper", "request sync data url: %s", url);

            // HttpRequest
            ag request = new ah()
                    .a(url)
                    .a(requestBody)
                    .a();

            httpClient.a(request).a(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getSyncUrl() {
        // The endpoint is the ApiClient base URL with a fixed path appended.
        return getBaseUrl() + "/api/infostream/cloud.json";
    }
}
