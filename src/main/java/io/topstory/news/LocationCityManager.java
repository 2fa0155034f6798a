/*
 * Finds the user's city and weather, and keeps the current city, the previous city and the city
 * news tab in default shared preferences. An instance starts GPS and network providers under a
 * LocationResolver with a five-second timer. The resolver picks one location, and the manager then
 * asks LocalRequest for a city tab or for weather at that location. Static methods read and write
 * the cached city data and put the city tab into NewsTabManager's list. Every request on an
 * instance shares the timer, the resolver and locationReceived, so a new request stops the
 * previous one's providers and timer.
 */
package io.topstory.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.i.LocalRequest;
import io.topstory.news.i.a.CityInfo;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.TrackUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCityManager {
    private static final String TAG = "LocationCityManager";

    public static final String CURRENT_CITY_NEWS_TAB = "current_city_news_tab";
    public static final String CURRENT_CITY_NEWS = "current_city_news";
    /**
     * Holds the city that was current before the last save; isCityChanged clears it to an empty
     * string after reading it.
     */
    public static final String LAST_CITY_NEWS = "last_city_news";

    Context context;
    /**
     * Resolver for the latest locating run; each startLocating call stops it and replaces it.
     */
    private LocationResolver resolver;
    /**
     * Timer for the five-second locating timeout; null when no timeout is pending.
     */
    private Timer timeoutTimer;
    /**
     * Set by the first non-null location any request on this instance receives; while it is set,
     * later locations are dropped and the lookup is sent with a null location.
     */
    boolean locationReceived;

    public LocationCityManager(Context context) {
        this.context = context;
    }

    /**
     * Looks up the city and saves both the city and its tab, with no callback to the caller.
     */
    public void refreshCity() {
        requestCity(null, true);
    }

    /**
     * Looks up the city tab for the caller without writing anything to preferences.
     */
    public void requestCity(CityTabCallback callback) {
        requestCity(callback, false);
    }

    /**
     * Shared body of both public lookups; save decides whether the result is written to
     * preferences and the tab list.
     */
    private void requestCity(final CityTabCallback callback, final boolean save) {
        startLocating(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // A null location, from a timeout or from no provider, still triggers the server
                // lookup, only without coordinates.
                if (locationReceived || location == null) {
                    fetchCityTab(null, callback, save);
                } else {
                    locationReceived = true;
                    Log.d(TAG, "onLocation location = " + location);

                    fetchCityTab(location, callback, save);
                }
            }
        });
    }

    /**
     * Asks the server for the city at the given location, or at none when it is null. The reply's
     * location object becomes a CityInfo and its tab object becomes a NewsTab. The callback gets
     * that tab, which may be null, or null when the reply body is null. On a request error the
     * callback is not called at all.
     */
    final void fetchCityTab(Location location, final CityTabCallback callback, final boolean save) {
        LocalRequest.getInstance().requestCurrentCity(location, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                if (jsonObject == null) {
                    Log.d(TAG, "get city info onSuccess, but jsonObject is null.");

                    if (callback != null) {
                        callback.onResult(null);
                    }

                    return;
                }

                // Saving the city first moves the previously stored city into the last-city slot,
                // and isCityChanged later compares the two.
                final CityInfo cityInfo = CityInfo.parseFromCache(jsonObject.optJSONObject("location"));
                if (cityInfo != null && save) {
                    saveCurrentCity(context, cityInfo);

                    Log.d(TAG, "cityInfo = " + cityInfo);
                }

                final NewsTab tab = NewsTab.fromJson(jsonObject.optJSONObject("tab"));
                if (tab != null) {
                    // The cityKey is set before the tab is saved or passed to the callback, so
                    // both see it.
                    if (cityInfo != null) {
                        tab.cityKey = cityInfo.getWoeId();
                    }

                    if (save) {
                        // The push group is updated inline. The preference write, the tab-list
                        // update and the tracking are posted through TaskRunner instead of being
                        // run here.
                        ParsePushUtil.updateCityGroup(tab);

                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                saveCurrentCityTab(context, tab);
                                updateCityGroup(tab);
                                TrackUtil.trackLocalNews("show", tab.name);
                                TrackUtil.trackLocalNews("success", tab.name);
                            }
                        });
                    }
                }

                if (callback != null) {
                    callback.onResult(tab);
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.w(TAG, "getCurrentCity onFailure. failureMessage = " + failureMessage);
            }
        });
    }

    /**
     * Restarts locating: drops any earlier timer and resolver, then connects a new resolver to new
     * GPS and network providers. Both provider fields must be set before either start() call,
     * because a disabled provider finishes inside start() and the resolver then reads both fields.
     * The timer starts before the providers so that a provider finishing inside start() can cancel
     * it through cancelTimeout.
     */
    private void startLocating(LocationCallback locationCallback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no location service the location callback is never called, so no city or weather
        // request follows.
        if (locationManager == null) {
            Log.w(TAG, "LocationManager object is null, return.");

            return;
        }

        cancelTimeout();

        if (resolver != null) {
            resolver.stopProviders();
        }

        resolver = new LocationResolver(this, locationCallback);
        GpsLocationProvider gpsLocationProvider = new GpsLocationProvider(locationManager, resolver);
        resolver.gpsProvider = gpsLocationProvider;
        NetworkLocationProvider networkLocationProvider = new NetworkLocationProvider(locationManager, resolver);
        resolver.networkProvider = networkLocationProvider;
        startTimeout(resolver);
        gpsLocationProvider.start();
        networkLocationProvider.start();
    }

    /**
     * Runs listener.onTimeout on the Timer's own thread 5000 ms after scheduling; the resolver
     * moves the work onto TaskRunner itself.
     */
    private void startTimeout(final ProviderListener listener) {
        timeoutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                listener.onTimeout();
            }
        };
        timeoutTimer.schedule(timerTask, 1000 * 5);
    }

    /**
     * Cancels the pending timeout if there is one; the resolver calls this when it delivers before
     * the deadline, and a second call does nothing.
     */
    final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Stops the current run's timer and providers without calling its location callback.
     */
    public void stopLocating() {
        cancelTimeout();

        if (resolver != null) {
            resolver.stopProviders();
        }
    }

    /**
     * Stores the tab as JSON under CURRENT_CITY_NEWS_TAB; a null tab leaves the stored value
     * unchanged.
     */
    public static void saveCurrentCityTab(Context context, NewsTab tab) {
        if (tab != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            EditorCommitter.getInstance().commitEditor(sp.edit().putString(CURRENT_CITY_NEWS_TAB, tab.toJson().toString()));
        }
    }

    /**
     * Returns the cached tab, or null when nothing is stored or the stored JSON does not parse.
     */
    public static NewsTab loadCurrentCityTab(Context context) {
        NewsTab tab = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String text = sp.getString(CURRENT_CITY_NEWS_TAB, null);
        if (!TextUtils.isEmpty(text)) {
            try {
                tab = NewsTab.fromJson(new JSONObject(text));
            } catch (JSONException e) {
                Log.w(TAG, "get cached current city news tab exception, e = " + e);
            }
        }

        return tab;
    }

    /**
     * Moves the stored current city into the last-city slot, then stores the new one. Example:
     * with A stored, saving B gives last A and current B. Saving null still moves A to last but
     * leaves current as A.
     */
    public static void saveCurrentCity(Context context, CityInfo cityInfo) {
        CityInfo old = loadCurrentCity(context);
        if (old != null) {
            saveLastCity(context, old);
        }

        if (cityInfo != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            EditorCommitter.getInstance().commitEditor(sp.edit().putString(CURRENT_CITY_NEWS, cityInfo.toJson().toString()));
        }
    }

    public static CityInfo loadCurrentCity(Context context) {
        CityInfo cityInfo = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String text = sp.getString(CURRENT_CITY_NEWS, null);
        if (!TextUtils.isEmpty(text)) {
            try {
                cityInfo = CityInfo.parseFromCache(new JSONObject(text));
            } catch (JSONException e) {
                Log.w(TAG, "get cached current city info exception, e = " + e);
            }
        }

        return cityInfo;
    }

    /**
     * Reports whether the city name differs between the last and current saved cities, and clears
     * the last city, so each save is reported only once. Example: last A, current B gives true; a
     * second call finds no last city and gives false. It also gives false when either city is
     * missing.
     */
    public static boolean isCityChanged(Context context) {
        CityInfo lastCity = loadLastCity(context);
        CityInfo currentCity = loadCurrentCity(context);
        saveLastCity(context, null);
        boolean changed = false;
        if (lastCity != null && currentCity != null) {
            changed = !lastCity.getCityName().equals(currentCity.getCityName());
        }

        return changed;
    }

    /**
     * Null is stored as an empty string, which loadLastCity reads back as no city.
     */
    private static void saveLastCity(Context context, CityInfo cityInfo) {
        String text = "";
        if (cityInfo != null) {
            text = cityInfo.toJson().toString();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        EditorCommitter.getInstance().commitEditor(sp.edit().putString(LAST_CITY_NEWS, text));
    }

    private static CityInfo loadLastCity(Context context) {
        CityInfo cityInfo = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String text = sp.getString(LAST_CITY_NEWS, null);
        if (!TextUtils.isEmpty(text)) {
            try {
                cityInfo = CityInfo.parseFromCache(new JSONObject(text));
            } catch (JSONException e) {
                Log.w(TAG, "get cached current city info exception, e = " + e);
            }
        }

        return cityInfo;
    }

    /**
     * Puts the tab into NewsTabManager's list in place of the local-channel tab, and does nothing
     * when it equals the current one. If a local tab exists, the new tab takes its order and
     * replaces the first LOCAL-type entry at the same index; if no entry has that type, the list
     * is left unchanged. With no local tab, the new tab gets order 2 and is inserted at index 2,
     * which needs at least two tabs already in the list.
     */
    public static void updateCityGroup(NewsTab newsTab) {
        if (newsTab != null) {
            NewsTabManager tabManager = NewsTabManager.getInstance();
            NewsTab oldTab = tabManager.getLocalTab();
            if (newsTab.equals(oldTab)) {
                return;
            }

            List<NewsTab> tabs;
            if (oldTab != null) {
                newsTab.order = oldTab.order;
                tabs = tabManager.copyTabs();
                int index = -1;
                for (int i = 0; i < tabs.size(); i++) {
                    NewsTab tab = tabs.get(i);
                    if (tab.type == NewsChannel.LOCAL.getValue()) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    tabs.remove(index);
                    tabs.add(index, newsTab);
                    tabManager.setTabs(tabs);
                }
            } else {
                newsTab.order = 2;
                tabs = tabManager.copyTabs();
                tabs.add(2, newsTab);
                tabManager.setTabs(tabs);
            }
        }
    }

    /**
     * Requests weather for the cached city without locating. With no cached city it falls back to
     * a CityInfo holding only the cached tab's name. With neither, it calls onError with status 0
     * and sends no request.
     */
    public static void requestWeather(Context context, final ResultCallback<WeatherNews> callback) {
        CityInfo cityInfo = loadCurrentCity(context);
        if (cityInfo == null) {
            NewsTab newsTab = loadCurrentCityTab(context);
            if (newsTab == null) {
                if (callback != null) {
                    callback.onError(0, "city info is null");
                }

                return;
            }

            String cityName = newsTab.name;
            cityInfo = new CityInfo(null, cityName, null, null);
        }

        LocalRequest.getInstance().requestCityNews(cityInfo, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                handleWeatherResponse(response, statusCode, callback);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(statusCode, errorMsg);
                }
            }
        });
    }

    /**
     * Locates first, then asks for weather at that location; a timed-out or failed fix still sends
     * the request with a null location, as the city lookup does.
     */
    public void requestWeather(final ResultCallback<WeatherNews> callback) {
        startLocating(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (locationReceived || location == null) {
                    requestWeatherByLocation(null, callback);
                } else {
                    locationReceived = true;
                    Log.d(TAG, "onLocation location = " + location);

                    requestWeatherByLocation(location, callback);
                }
            }
        });
    }

    private void requestWeatherByLocation(Location location, final ResultCallback<WeatherNews> callback) {
        LocalRequest.getInstance().requestWeatherByGeo(location, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                handleWeatherResponse(response, statusCode, callback);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(statusCode, errorMsg);
                }
            }
        });
    }

    /**
     * Maps the reply's status: 0 parses data into WeatherNews for onSuccess, -1 goes to
     * onNoResult, and any other value is an error. Any exception ends in onError with the
     * exception message, including a null response, a missing field, or an exception thrown by the
     * callback itself.
     */
    static void handleWeatherResponse(JSONObject response, int statusCode, ResultCallback<WeatherNews> callback) {
        try {
            int status = response.getInt("status");
            if (status == 0) {
                WeatherNews weather = WeatherNews.parseFunny(response.getJSONObject("data"));

                if (callback != null) {
                    callback.onSuccess(statusCode, weather);
                }
            } else if (status == -1) {
                if (callback != null) {
                    callback.onNoResult();
                }
            } else {
                // status 非0
                if (callback != null) {
                    callback.onError(statusCode, "request weather failure");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "parser weather fail " + e.getMessage());

            if (callback != null) {
                callback.onError(statusCode, e.getMessage());
            }
        }
    }

    /**
     * Cancels only the weather request through LocalRequest; the city lookup and the location
     * providers are left running.
     */
    public void cancelRequest() {
        LocalRequest.getInstance().cancelWeatherRequest();
    }
}
