/*
 * Receives the city news tab from a city lookup, or null when there is none.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

public interface CityTabCallback {
    void onResult(NewsTab tab);
}
