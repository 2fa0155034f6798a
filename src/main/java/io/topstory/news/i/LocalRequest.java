/*
 * Builds and sends the app's location-related HTTP calls: resolving the current city from
 * coordinates, fetching city news by city key or name, and fetching weather by coordinates. Each
 * method appends its own query parameters first, then the shared token, origin and app-key
 * parameters from ApiClient. It then logs the URL and hands the request, with the caller's
 * SimpleJsonCallback, to a client. The current-city call goes through client, while the other two
 * go through requestClient, which the constructor configures once. The weather-by-geo request
 * carries the "geo_weather" tag that cancelWeatherRequest passes on.
 */
package io.topstory.news.i;

import android.location.Location;
import android.net.Uri;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.i.a.CityInfo;

import java.util.concurrent.TimeUnit;

public class LocalRequest extends ApiClient {

    /**
     * Eager singleton created at class load; the private constructor keeps it the only instance.
     */
    private static LocalRequest instance = new LocalRequest();

    public static LocalRequest getInstance() {
        return instance;
    }

    // shared http client
    private final ae client = getClient();

    /**
     * Derived from client by x(); only this field receives the 3-second settings made in the
     * constructor.
     */
    private final ae requestClient = client.x();

    /**
     * Runs once for the singleton, so the a/b calls with 3 seconds apply to every later city-news
     * and weather request; requestCurrentCity does not use requestClient.
     */
    private LocalRequest() {
        requestClient.a(3L, TimeUnit.SECONDS);
        requestClient.b(3L, TimeUnit.SECONDS);
    }

    public void requestCurrentCity(Location location, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(buildCurrentCityUrl()).buildUpon();
        if (location != null) {
            // Coordinates are joined as "lat,lng", e.g. 31.2 and 121.5 give geo=31.2,121.5, with
            // the comma percent-encoded by the builder; a null location sends no geo parameter at
            // all.
            builder.appendQueryParameter("geo", location.getLatitude() + "," + location.getLongitude());
        }
        // The common parameters are appended after the call-specific ones, so they follow them in
        // the query string.
        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        String url = builder.build().toString();

        Log.d("LocalRequestWrapper", "request current city url: %s", url);

        ag request = new ah().a(url).a();

        client.a(request).a(callback);
    }

    private static String buildCurrentCityUrl() {
        return getBaseUrl() + "/api/v2/infostream/location.json";
    }

    public void requestCityNews(CityInfo cityInfo, SimpleJsonCallback callback) {
        // City news is requested from the weather endpoint, not from a separate news path.
        Uri.Builder builder = Uri.parse(buildWeatherUrl()).buildUpon();
        // The woeid wins when present: woeid "123" sends city_key=123, while an empty or null
        // woeid falls back to city_name; a null cityInfo throws here.
        if (StringUtils.isEmptyOrNull(cityInfo.getWoeId())) {
            builder.appendQueryParameter("city_name", cityInfo.getCityName());
        } else {
            builder.appendQueryParameter("city_key", cityInfo.getWoeId());
        }
        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        String url = builder.build().toString();

        Log.d("LocalRequestWrapper", "request city news tab url: %s", url);

        ag request = new ah().a(url).a();

        requestClient.a(request).a(callback);
    }


    public void requestWeatherByGeo(Location location, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(buildWeatherUrl()).buildUpon();
        if (location != null) {
            builder.appendQueryParameter("geo", location.getLatitude() + "," + location.getLongitude());
        }

        appendQueryParams(builder, getUserToken(), NewsOrigin.TABS.getValue(), getAppKey());

        String url = builder.build().toString();

        Log.d("LocalRequestWrapper", "request weather by geo url: %s", url);

        // tagged so the request can be cancelled by tag
        ag request = new ah().a((Object) "geo_weather").a(url).a();

        requestClient.a(request).a(callback);
    }

    private static String buildWeatherUrl() {
        return getBaseUrl() + "/api/infostream/weather.json";
    }

    public void cancelWeatherRequest() {
        // Passes the same "geo_weather" string that requestWeatherByGeo attaches to its request;
        // what is done with it is left to ApiClient.postToMainThread.
        postToMainThread("geo_weather");
    }
}
