/*
 * Static helpers that build the three config URLs under /api/infostream/. Each adds the user token
 * as "from" plus the common parameters, then sends the request through the shared client with the
 * caller's callback. fetchConfig and fetchAdvertConfig pass the app key to appendCommonParams,
 * while fetchOperationConfig passes the fixed value "ru-ru".
 */
package io.topstory.news.config;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

public class ConfigRequest extends ApiClient {

    public static void fetchConfig(SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/config.json").buildUpon();
        builder.appendQueryParameter("from", ApiClient.getUserToken());
        appendCommonParams(builder, ApiClient.getAppKey());
        String requestUrl = builder.build().toString();
        Log.d("ConfigRequestWrapper", "get config url : %s", requestUrl);

        ag request = new ah().a(requestUrl).a();

        // Returns right away; the result arrives only through the callback.
        getClient().a(request).a(callback);
    }

    public static void fetchAdvertConfig(SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(
                getBaseUrl() + "/api/infostream/matrix_ad_config.json").buildUpon();
        builder.appendQueryParameter("from", ApiClient.getUserToken());
        appendCommonParams(builder, ApiClient.getAppKey());
        String requestUrl = builder.build().toString();
        Log.d("ConfigRequestWrapper", "get advert config url : %s", requestUrl);

        ag request = new ah().a(requestUrl).a();

        getClient().a(request).a(callback);
    }

    public static void fetchOperationConfig(SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(
                getBaseUrl() + "/api/infostream/operation_config.json").buildUpon();
        builder.appendQueryParameter("from", ApiClient.getUserToken());
        // A fixed "ru-ru" goes where the other two requests pass the app key.
        appendCommonParams(builder, "ru-ru");
        String requestUrl = builder.build().toString();
        Log.d("ConfigRequestWrapper", "get operation config url : %s", requestUrl);

        ag request = new ah().a(requestUrl).a();

        getClient().a(request).a(callback);
    }
}
