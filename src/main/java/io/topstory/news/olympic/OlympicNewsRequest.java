/*
 * Builds the olympic feed URL from the inherited base URL, adds the user token, the INVALID origin
 * value and the app key as query parameters, logs it, and passes the built request with the
 * caller's callback to the object from getClient(). One instance is created eagerly when the class
 * loads and is reached through getInstance().
 */
package io.topstory.news.olympic;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;

public class OlympicNewsRequest extends ApiClient {

    private final ae client;
    private static OlympicNewsRequest instance = new OlympicNewsRequest();

    public static OlympicNewsRequest getInstance() {
        return instance;
    }

    private OlympicNewsRequest() {
        client = getClient();
    }

    public void request(SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(buildUrl()).buildUpon();
        appendQueryParams(builder, getUserToken(), NewsOrigin.INVALID.getValue(), getAppKey());
        String url = builder.build().toString();
        Log.d("OlympicNewsRequestWrapper", "request olympic url: %s", url);
        ag httpGet = new ah().a(url).a();
        client.a(httpGet).a(callback);
    }

    private static String buildUrl() {
        return getBaseUrl() + "/api/infostream/olympic.json";
    }
}
