/*
 * Receives the response of the city tab request. On success it parses the JSON array with
 * NewsTabManager and posts a CityTabsListBuilder. On failure it logs the status and posts a
 * CityTabsFailureRefresh. Both posted tasks read the activity field to reach the screen's views.
 */
package io.topstory.news;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.NewsTab;

import java.util.List;

import org.json.JSONArray;

/**
 * Handler for the city tab request. Both outcomes post their view updates through TaskRunner
 * instead of touching views in the callback.
 */
class CityTabsRequestCallback extends JsonArrayCallback {
    CityTabsRequestCallback(ChooseCityNewsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsonArraySuccess(int statusCode, JSONArray response) {
        Log.d("ChooseCityNewsTabActivity", "fetch city tabs onSuccess response=%s", response);
        // The parsed list is handed on and extended in place by the posted Runnable.
        List<NewsTab> tabs = NewsTabManager.parseTabs(response);
        // A null or empty parse result is still posted; the builder decides whether the empty view
        // is shown.
        TaskRunner.post(new CityTabsListBuilder(this, tabs));
    }

    @Override
    public void onRequestError(int statusCode, String failureMessage) {
        Log.w("ChooseCityNewsTabActivity", "fetch city tabs onFailure statusCode=%s, " +
                "failureMessage=%s", statusCode, failureMessage);
        TaskRunner.post(new CityTabsFailureRefresh(this));
    }

    /**
     * The only link the posted tasks have to the screen; it is set once in the constructor.
     */
    final ChooseCityNewsTabActivity activity;
}
