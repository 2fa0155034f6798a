/*
 * Caches city weather in the default SharedPreferences and maps weather type codes to icons. A
 * lazily built singleton fetches fresh weather through LocationCityManager. Two JSON entries are
 * kept, one for the current city and one for the refresh; saving a refresh also overwrites the
 * current-city entry unless the recommend-show flag is set. requestCurrentCityWeather answers from
 * the current-city entry when there is one. Otherwise it fetches, saves a non-null result and
 * reports to the callback through TaskRunner.post. clearWeatherCache resets the flag and removes
 * both entries.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.LocationCityManager;
import io.topstory.news.ResultCallback;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherHelper {
    /**
     * Maps weather type codes to drawables. Codes 9, 10, 27 and 28 have no entry, so like any code
     * outside 0 to 44 they fall back to the icon for code 0.
     */
    private static SparseIntArray iconMap = new SparseIntArray();

    static {
        iconMap.put(0, R.drawable.ic_weather_question);
        iconMap.put(1, R.drawable.ic_weather_sunny);
        iconMap.put(2, R.drawable.ic_weather_cloudy_day);
        iconMap.put(3, R.drawable.ic_weather_cloudy_night);
        iconMap.put(4, R.drawable.ic_weather_sunrise);
        iconMap.put(5, R.drawable.ic_weather_sunset);
        iconMap.put(6, R.drawable.ic_weather_sunny_day);
        iconMap.put(7, R.drawable.ic_weather_sunny_night);
        iconMap.put(8, R.drawable.ic_weather_moon);

        iconMap.put(11, R.drawable.ic_weather_soil);
        iconMap.put(12, R.drawable.ic_weather_sandstorm);
        iconMap.put(13, R.drawable.ic_weather_floating_dust);
        iconMap.put(14, R.drawable.ic_weather_hazy);
        iconMap.put(15, R.drawable.ic_weather_haze);
        iconMap.put(16, R.drawable.ic_weather_frost);
        iconMap.put(17, R.drawable.ic_weather_dense_fog);
        iconMap.put(18, R.drawable.ic_weather_fog);
        iconMap.put(19, R.drawable.ic_weather_soupy);
        iconMap.put(20, R.drawable.ic_weather_storm);
        iconMap.put(21, R.drawable.ic_weather_dust_whirlwind);
        iconMap.put(22, R.drawable.ic_weather_whirlwind);
        iconMap.put(23, R.drawable.ic_weather_funnel);
        iconMap.put(24, 2130838295);
        iconMap.put(25, R.drawable.ic_weather_timing_thunder);
        iconMap.put(26, R.drawable.ic_weather_cumulonimbus);

        iconMap.put(29, R.drawable.ic_weather_rainburst);
        iconMap.put(30, R.drawable.ic_weather_dust);
        iconMap.put(31, R.drawable.ic_weather_intensive_dust);
        iconMap.put(32, R.drawable.ic_weather_intense_dust);
        iconMap.put(33, R.drawable.ic_weather_large_dust);
        iconMap.put(34, R.drawable.ic_weather_extra_large_dust);
        iconMap.put(35, R.drawable.ic_weather_strong_dust);
        iconMap.put(36, R.drawable.ic_weather_light_float_dust);
        iconMap.put(37, R.drawable.ic_weather_tempest);
        iconMap.put(38, R.drawable.ic_weather_snowstorm);
        iconMap.put(39, R.drawable.ic_weather_downpour);
        iconMap.put(40, R.drawable.ic_weather_heavy_dust);
        iconMap.put(41, R.drawable.ic_weather_intense_float_dust);
        iconMap.put(42, R.drawable.ic_weather_light_hazy);
        iconMap.put(43, R.drawable.ic_weather_shower);
        iconMap.put(44, R.drawable.ic_weather_gust);
    }

    /**
     * A known code maps directly; any other code uses code 0's icon. Either way the id passes
     * through NightModeUtils.mapResourceId, so 1 yields the mapped sunny icon and 99 the mapped
     * question icon.
     */
    public static int getIconRes(int type) {
        if (iconMap.indexOfKey(type) >= 0) {
            return NightModeUtils.mapResourceId(iconMap.get(type));
        } else {
            return NightModeUtils.mapResourceId(iconMap.get(0));
        }
    }

    public static int getDefaultIconRes() {
        return getIconRes(0);
    }

    public static void clearWeatherCache(){
        // The flag is cleared before the entries are removed. Saving null only removes keys, so
        // the flag does not affect either removal.
        setRecommendShowWeather(false);
        saveCurrentCityWeather(null);
        saveRefreshCityWeather(null);
    }

    public static void showRecommendWeather() {
        setRecommendShowWeather(true);
    }

    private static void setRecommendShowWeather(boolean isShowWeather){
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        EditorCommitter.getInstance().commitEditor(setting.edit().putBoolean("is_recommend_show_weather", isShowWeather));
    }

    public static boolean isRecommendShowWeather() {
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when never written, which lets refresh saves copy into the
        // current-city entry and lets channel 0 show the weather card.
        return setting.getBoolean("is_recommend_show_weather", false);
    }

    public static void saveCurrentCityWeather(WeatherNews weather) {
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        if (weather != null) {
            // Stored as the JSON text of toInfoJson; the getters parse it back with
            // WeatherNews.parseFunny.
            EditorCommitter.getInstance().commitEditor(setting.edit().putString("current_city_weather_info", weather.toInfoJson().toString()));
        } else {
            EditorCommitter.getInstance().commitEditor(setting.edit().remove("current_city_weather_info"));
        }
    }

    public static WeatherNews getCurrentCityWeather(){
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String content = setting.getString("current_city_weather_info", null);
        WeatherNews weather = null;
        // Missing or empty text yields null, and malformed JSON is logged and also yields null.
        if (!TextUtils.isEmpty(content)) {
            try {
                weather = WeatherNews.parseFunny(new JSONObject(content));
            } catch (JSONException e) {
                Log.w("WeatherHelper", "get cached current city info exception, e = " + e);
            }
        }
        return weather;
    }

    public static void saveRefreshCityWeather(WeatherNews weather) {
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        if (weather != null) {
            // While the flag is false, each refresh also replaces the current-city entry, so
            // requestCurrentCityWeather serves the newest refresh. Once showRecommendWeather sets
            // the flag, the current-city entry stops following refreshes.
            if (!isRecommendShowWeather()) {
                saveCurrentCityWeather(weather);
            }
            EditorCommitter.getInstance().commitEditor(setting.edit().putString("current_city_refresh_weather_info", weather.toInfoJson().toString()));
        } else {
            // A null refresh removes only the refresh entry; the current-city entry stays.
            EditorCommitter.getInstance().commitEditor(setting.edit().remove("current_city_refresh_weather_info"));
        }
    }

    public static WeatherNews getRefreshCityWeather(){
        Context context = AppContext.getInstance();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String content = setting.getString("current_city_refresh_weather_info", null);
        WeatherNews weather = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                weather = WeatherNews.parseFunny(new JSONObject(content));
            } catch (JSONException e) {
                Log.w("WeatherHelper", "get cached current city info exception, e = " + e);
            }
        }
        return weather;
    }

    public static boolean shouldShowWeatherCard(int channelId) {
        // True only for channel 0 while the recommend-show flag is false.
        return (channelId == 0 && !WeatherHelper.isRecommendShowWeather());
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static WeatherHelper instance;
    /**
     * One fetcher per singleton, shared by requestCurrentCityWeather and cancelLoading.
     */
    private LocationCityManager fetcher;
    private WeatherHelper() {
        fetcher = new LocationCityManager(AppContext.getInstance());
    }

    public void requestCurrentCityWeather(final WeatherCallback callback) {
        WeatherNews cachedWeather = getCurrentCityWeather();
        // A cached entry answers at once, on the caller's thread. If callback is null the fetch
        // still runs, but its result is neither saved nor reported, because saving happens only
        // inside the posted runnable.
        if (cachedWeather != null && callback != null) {
            callback.onWeatherLoaded(cachedWeather);
        } else {
            fetcher.requestWeather(new ResultCallback<WeatherNews>() {
                @Override
                public void onSuccess(int status, WeatherNews result) {
                    if (callback != null) {
                        final WeatherNews loaded = result;
                        // The save and the callback run together in the posted runnable, save
                        // first, so the callback can already read the new entry through
                        // getCurrentCityWeather.
                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loaded != null) {
                                    WeatherHelper.saveCurrentCityWeather(loaded);
                                }
                                callback.onWeatherLoaded(loaded);
                            }
                        });
                    }
                }

                @Override
                public void onNoResult() {
                    if (callback != null) {
                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onWeatherLoaded(null);
                            }
                        });
                    }
                }

                @Override
                public void onError(int error, String erroinfo) {
                    if (callback != null) {
                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onWeatherLoaded(null);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Asks the shared fetcher to cancel its pending request.
     */
    public void cancelLoading(){
        if (fetcher != null) {
            fetcher.cancelRequest();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the lock stops two threads from both creating one.
     */
    public static WeatherHelper getInstance() {
        if (instance == null) {
            synchronized (WeatherHelper.class) {
                if (instance == null) {
                    instance = new WeatherHelper();
                }
            }
        }
        return instance;
    }
}
