/*
 * Receives the result of a weather request; WeatherHelper passes null when no weather could be
 * loaded.
 */
package io.topstory.news.util;

import io.topstory.news.data.WeatherNews;

public interface WeatherCallback {
    void onWeatherLoaded(WeatherNews weatherNews);
}
