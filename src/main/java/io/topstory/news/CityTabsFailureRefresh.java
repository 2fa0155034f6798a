/*
 * Runs on the thread TaskRunner posts to after the city tab request fails. It reaches the activity
 * through the callback that posted it and puts the empty view into its refresh state.
 */
package io.topstory.news;

class CityTabsFailureRefresh implements Runnable {
    final CityTabsRequestCallback owner;

    CityTabsFailureRefresh(CityTabsRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A failed request ends in the same refresh state as an empty result.
        owner.activity.emptyView.refresh();
    }
}
