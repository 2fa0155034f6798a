/*
 * Singleton client for the discovery endpoints. It builds the banner and rankings URLs from the
 * shared base URL, appends the user token, the matching NewsOrigin value and the app key, and
 * sends the request with the client taken from ApiClient once at construction. Banners go through
 * ApiClient.executeRequest, while rankings are dispatched directly on the client and ask for 20
 * entries.
 */
package io.topstory.news.discovery;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.NewsOrigin;

public class DiscoveryRequestWrapper extends ApiClient {

    /**
     * Created eagerly when the class loads, so every getInstance call returns the same object and
     * shares one client.
     */
    private static DiscoveryRequestWrapper instance = new DiscoveryRequestWrapper();
    private final ae httpClient;

    public static DiscoveryRequestWrapper getInstance() {
        return instance;
    }

    private DiscoveryRequestWrapper() {
        httpClient = getClient();
    }

    public void requestBanners(JsonArrayCallback callback) {
        // The public overload always passes false for sync to executeRequest.
        requestBanners(false, callback);
    }

    private void requestBanners(boolean sync, JsonArrayCallback callback) {
        Uri.Builder uri = Uri.parse(bannerUrl()).buildUpon();
        appendQueryParams(uri, getUserToken(), NewsOrigin.DISCOVERY_BANNER.getValue(), getAppKey());

        String requestUri = uri.build().toString();
        Log.d("DiscoveryRequestWrapper", "request banner info list: %s", requestUri);
        ag request = new ah().a(requestUri).a();
        executeRequest(httpClient, sync, request, callback);
    }

    public void requestRankings(JsonArrayCallback callback) {
        Uri.Builder uri = Uri.parse(rankingsUrl()).buildUpon();
        appendQueryParams(uri, getUserToken(), NewsOrigin.DISCOVERY_RANKS.getValue(), getAppKey());
        uri.appendQueryParameter("count", "20");

        String requestUri = uri.build().toString();
        Log.d("DiscoveryRequestWrapper", "request rankings info list: %s", requestUri);
        ag request = new ah().a(requestUri).a();
        httpClient.a(request).a(callback);
    }

    private static String bannerUrl() {
        return getBaseUrl() + "/api/v2/infostream/banner.json";
    }

    private static String rankingsUrl() {
        return getBaseUrl() + "/api/v3/infostream/ranks.json";
    }

}
