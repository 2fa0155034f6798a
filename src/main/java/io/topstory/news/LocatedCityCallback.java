/*
 * Receives the result of the city lookup and then starts the city tab request. This orders the two
 * steps so the city list is always built with the looked-up city already stored on the activity.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

class LocatedCityCallback implements CityTabCallback {
    final ChooseCityNewsTabActivity activity;

    LocatedCityCallback(ChooseCityNewsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NewsTab newsTab) {
        // Stored before fetching so the posted list builder can place it at row 3.
        activity.selectedCity = newsTab;
        activity.fetchCityTabs();
    }
}
