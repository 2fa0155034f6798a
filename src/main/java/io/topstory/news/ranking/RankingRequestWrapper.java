/*
 * Builds the ranking-list request URL from the API base URL with the user token, requested count
 * and app key as query parameters, then sends it through the HTTP client inherited from ApiClient.
 * The JsonArrayCallback receives the response. A single instance is created when the class loads.
 */
package io.topstory.news.ranking;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonArrayCallback;

public class RankingRequestWrapper extends ApiClient {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RankingRequestWrapper instance = new RankingRequestWrapper();

    private final ae client;

    public static RankingRequestWrapper getInstance() {
        return instance;
    }

    private RankingRequestWrapper() {
        client = getClient();
    }

    public void requestRankings(JsonArrayCallback callback, int rankNumber) {
        Uri.Builder builder = Uri.parse(buildRankingsUrl()).buildUpon();

        // The count passed by callers becomes one of the URL's query parameters, next to the token
        // and app key.
        appendQueryParams(builder, getUserToken(), rankNumber, getAppKey());

        String url = builder.build().toString();
        Log.d("NewsListRankingRequestWrapper", "request rankings info list: %s", url);

        ag request = new ah().a(url).a();
        this.client.a(request).a(callback);
    }

    private static String buildRankingsUrl() {
        return getBaseUrl() + "/api/infostream/tabranks.json";
    }
}
