/*
 * Eagerly created singleton that fetches exchange-rate JSON. requestExchangeRate builds the
 * exchange endpoint URL from the shared base URL and appends the common query parameters. It then
 * logs the URL and passes the request, with the given SimpleJsonCallback, through the client
 * obtained from getClient.
 */
package io.topstory.news.exchangerate;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;

public class ExchangeRateRequester extends ApiClient {
    private static ExchangeRateRequester instance = new ExchangeRateRequester();
    private final ae requestQueue;

    public static ExchangeRateRequester getInstance() {
        return instance;
    }

    private ExchangeRateRequester() {
        super();
        // requestQueue is fetched once here and reused for every request.
        requestQueue = getClient();
    }

    public void requestExchangeRate(SimpleJsonCallback callback) {
        Uri.Builder uriBuilder = Uri.parse(buildExchangeRateUrl()).buildUpon();
        // The query parameters are the user token, the INVALID origin value and the app key, in
        // the order appendQueryParams takes them.
        appendQueryParams(uriBuilder, getUserToken(), NewsOrigin.INVALID.getValue(), getAppKey());
        String url = uriBuilder.build().toString();
        Log.d("ExchangeRateRequestWrapper", "request exchange rate url: %s", url);
        ag request = new ah()
                .a(url)
                .a();
        requestQueue.a(request).a(callback);
    }

    private static String buildExchangeRateUrl() {
        return getBaseUrl() + "/api/infostream/exchange.json";
    }
}
